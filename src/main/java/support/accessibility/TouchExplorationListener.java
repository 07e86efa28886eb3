/*
 * Adapts a compat touch-exploration callback to the platform listener interface. Equality and
 * hashing are delegated to the wrapped callback, so a new wrapper matches one registered earlier.
 * On a state change, it reaches a DropdownDelegate through the callback and sets its icon's
 * accessibility importance.
 */
package support.accessibility;

import app.dispatch.TaskDispatcher;

import dropdown.DropdownDelegate;

import android.view.accessibility.AccessibilityManager;
import android.widget.AutoCompleteTextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityManagerCompat;

import com.google.android.gms.internal.measurement.TextInputChecks;

public final class TouchExplorationListener implements AccessibilityManager.TouchExplorationStateChangeListener {
    public final AccessibilityManagerCompat.TouchExplorationStateChangeListener delegate;

    public TouchExplorationListener(AccessibilityManagerCompat.TouchExplorationStateChangeListener callback) {
        this.delegate = callback;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TouchExplorationListener)) {
            return false;
        }
        return this.delegate.equals(((TouchExplorationListener) obj).delegate);
    }

    @Override
    public final int hashCode() {
        return this.delegate.hashCode();
    }

    @Override // android.view.accessibility.AccessibilityManager.TouchExplorationStateChangeListener
    public final void onTouchExplorationStateChanged(boolean enabled) {
        // The casts assume the callback is a TaskDispatcher whose delegate is a DropdownDelegate;
        // any other callback throws ClassCastException here.
        DropdownDelegate dropdownDelegate = (DropdownDelegate) ((TaskDispatcher) this.delegate).delegate;
        AutoCompleteTextView autoCompleteTextView = dropdownDelegate.textView;
        if (autoCompleteTextView == null || TextInputChecks.isEditable(autoCompleteTextView)) {
            return;
        }
        // 2 is IMPORTANT_FOR_ACCESSIBILITY_NO and 1 is YES, so the icon is hidden from
        // accessibility services while touch exploration is on. Nothing changes when the text view
        // is null or TextInputChecks.isEditable returns true.
        int importance = enabled ? 2 : 1;
        ViewCompat.setImportantForAccessibility(dropdownDelegate.iconView, importance);
    }
}
