// Stand-in for androidx.activity's back-invoked callback (API 33; newer than the served activity
// 1.3.1): a platform OnBackInvokedCallback.
package androidx.activity;

import android.window.OnBackInvokedCallback;

public abstract class BackInvokedCallbackImpl implements OnBackInvokedCallback {
}
