// Stand-in for play-services-measurement internals (not served): an EES result: original event a, current event b, created events c.
package com.google.android.gms.internal.measurement;

import java.util.ArrayList;

public class c {
    public b_2 a;
    public b_2 b;
    public final ArrayList<b_2> c = new ArrayList<>();
}
