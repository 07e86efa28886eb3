// Stand-in for play-services-measurement internals (not served): the Event.Param proto (newBuilder u).
package com.google.android.gms.internal.measurement;

public class K0_2 {
    public static J0_2 u() {
        return new J0_2();
    }
}
