package support.accessibility;

import android.view.accessibility.AccessibilityManager;

public abstract class TouchExplorationCompat {
    public static boolean addTouchExplorationListener(AccessibilityManager accessibilityManager, TouchExplorationCallback callback) {
        return accessibilityManager.addTouchExplorationStateChangeListener(new TouchExplorationListener(callback));
    }

    public static boolean removeTouchExplorationListener(AccessibilityManager accessibilityManager, TouchExplorationCallback callback) {
        // A new wrapper still removes the registered one, because TouchExplorationListener's
        // equality and hash come from the callback.
        return accessibilityManager.removeTouchExplorationStateChangeListener(new TouchExplorationListener(callback));
    }
}
