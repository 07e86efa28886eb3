// Stand-in for play-services-measurement internals (not served): the EES runtime handler: holds the result c; b evaluates an event.
package com.google.android.gms.internal.measurement;

public class H_2 {
    public final c c = new c();

    /** Records the event as both original and current; true when it was evaluated. */
    public boolean b(b_2 event) throws Z_2 {
        if (event == null) {
            throw new Z_2("No event");
        }
        c.a = event;
        c.b = new b_2(event.a, event.timestamp, new java.util.HashMap<>(event.params));
        c.c.clear();
        return true;
    }
}
