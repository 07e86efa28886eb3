// Stand-in for play-services-measurement internals (not served): the EES evaluation exception.
package com.google.android.gms.internal.measurement;

public class Z_2 extends Exception {
    public Z_2(String message) {
        super(message);
    }
}
