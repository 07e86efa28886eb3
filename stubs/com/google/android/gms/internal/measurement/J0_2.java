// Stand-in for play-services-measurement internals (not served): the builder of an Event.Param proto (setName g).
package com.google.android.gms.internal.measurement;

public class J0_2 {
    public String name;
    public Object value;

    public J0_2 g(String name) {
        this.name = name;
        return this;
    }
}
