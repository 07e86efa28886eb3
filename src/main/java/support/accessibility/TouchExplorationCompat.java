/*
 * Adds or removes a touch-exploration listener by wrapping the compat callback in a
 * TouchExplorationListener.
 */
package support.accessibility;

import android.view.accessibility.AccessibilityManager;

import androidx.core.view.accessibility.AccessibilityManagerCompat;

public abstract class TouchExplorationCompat {
    public static boolean addTouchExplorationListener(AccessibilityManager accessibilityManager, AccessibilityManagerCompat.TouchExplorationStateChangeListener callback) {
        return accessibilityManager.addTouchExplorationStateChangeListener(new TouchExplorationListener(callback));
    }

    public static boolean removeTouchExplorationListener(AccessibilityManager accessibilityManager, AccessibilityManagerCompat.TouchExplorationStateChangeListener callback) {
        // A fresh wrapper still removes the one added earlier, because TouchExplorationListener
        // equality compares the wrapped callbacks.
        return accessibilityManager.removeTouchExplorationStateChangeListener(new TouchExplorationListener(callback));
    }
}
