// Stand-in for AndroidX core ViewCompat's private static view map (read by R8-inlined code only).
package views;

import java.util.WeakHashMap;

public final class ViewRegistry {
    public static final WeakHashMap views = new WeakHashMap();

    private ViewRegistry() {}
}
