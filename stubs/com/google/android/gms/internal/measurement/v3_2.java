// Stand-in for play-services-measurement internals (not served): a phenotype flag holder; l.k.a() supplies the flag set (w3_2).
package com.google.android.gms.internal.measurement;

public final class v3_2 {
    public static final v3_2 l = new v3_2();
    public final Supplier k = new Supplier();

    public static final class Supplier {
        public Object a() {
            return new w3_2();
        }
    }
}
