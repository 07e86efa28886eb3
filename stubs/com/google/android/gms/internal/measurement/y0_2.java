// Stand-in for play-services-measurement internals (not served): a cached EES config proto; q gives its entry count.
package com.google.android.gms.internal.measurement;

import java.util.ArrayList;
import java.util.List;

public class y0_2 {
    public final List<Object> entries = new ArrayList<>();

    public int q() {
        return entries.size();
    }
}
