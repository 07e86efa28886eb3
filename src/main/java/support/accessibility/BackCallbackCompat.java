package support.accessibility;

import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public abstract class BackCallbackCompat {
    public static void registerBackCallback(OnBackInvokedDispatcher onBackInvokedDispatcher, OnBackInvokedCallback callback) {
        // 1000000 is OnBackInvokedDispatcher.PRIORITY_OVERLAY. The callback is registered above
        // default-priority callbacks.
        onBackInvokedDispatcher.registerOnBackInvokedCallback(1000000, callback);
    }
}
