// Stand-in for play-services-measurement internals (not served): the Event proto message (newBuilder u, setTimestamp F, toByteArray c).
package com.google.android.gms.internal.measurement;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class H0_2 {
    public long timestamp;
    public final List<J0_2> params = new ArrayList<>();

    public static G0_2 u() {
        return new G0_2();
    }

    public static void F(long timestamp, H0_2 event) {
        event.timestamp = timestamp;
    }

    /** Timestamp, param count, then each param's name and value as text. */
    public byte[] c() {
        // Data-stream layout, unlike protobuf's toByteArray, which writes wire-format fields.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeLong(timestamp);
            out.writeInt(params.size());
            for (J0_2 param : params) {
                out.writeUTF(param.name == null ? "" : param.name);
                out.writeUTF(String.valueOf(param.value));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }
}
