// Stand-in for play-services-measurement internals (not served): the builder of the measurement Event proto (copyOnWrite e, instance l, addParam h, build c).
package com.google.android.gms.internal.measurement;

public class G0_2 {
    public Object l = new H0_2();

    public void e() {
    }

    public void h(J0_2 param) {
        ((H0_2) l).params.add(param);
    }

    public Object c() {
        return l;
    }
}
