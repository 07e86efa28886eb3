/*
 * Registers a back-invoked callback on the given dispatcher at a fixed priority of 1000000; the
 * dispatcher invokes higher-priority callbacks first.
 */
package support.accessibility;

import android.window.OnBackInvokedDispatcher;

import androidx.activity.BackInvokedCallbackImpl;

public abstract class BackCallbackCompat {
    public static void registerBackCallback(OnBackInvokedDispatcher onBackInvokedDispatcher, BackInvokedCallbackImpl callback) {
        onBackInvokedDispatcher.registerOnBackInvokedCallback(1000000, callback);
    }
}
