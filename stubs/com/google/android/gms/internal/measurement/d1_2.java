// Stand-in for the R8-merged play-services SafeParcelWriter helpers (obfuscated d1_2): delegates to the served SafeParcelWriter.
package com.google.android.gms.internal.measurement;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class d1_2 {
    // Begins an object header (id 20293, the SafeParcel object id); returns the position for Z.
    public static int V(Parcel parcel, int id) {
        return SafeParcelWriter.beginObjectHeader(parcel);
    }

    public static void R(Parcel parcel, int id, String value) {
        SafeParcelWriter.writeString(parcel, id, value, false);
    }

    public static void Q(Parcel parcel, int id, Parcelable value, int flags) {
        SafeParcelWriter.writeParcelable(parcel, id, value, flags, false);
    }

    // Field header declaring a payload of the given size: size in the high 16 bits, id in the low.
    public static void b0(Parcel parcel, int id, int size) {
        // Short header only, unlike SafeParcelWriter, which splits off sizes from 65535 up.
        parcel.writeInt((size << 16) | id);
    }

    public static void Z(Parcel parcel, int start) {
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
