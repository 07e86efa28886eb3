// Stand-in for play-services-measurement internals (not served): an EES event: name a, timestamp and params.
package com.google.android.gms.internal.measurement;

import java.util.HashMap;
import java.util.Map;

public class b_2 {
    public String a;
    public long timestamp;
    public final Map<String, Object> params;

    public b_2(String name, long timestamp, Map<String, Object> params) {
        this.a = name;
        this.timestamp = timestamp;
        this.params = params == null ? new HashMap<>() : params;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof b_2)) {
            return false;
        }
        b_2 event = (b_2) other;
        return a.equals(event.a) && timestamp == event.timestamp && params.equals(event.params);
    }

    @Override
    public int hashCode() {
        return a.hashCode() * 31 + params.hashCode();
    }
}
