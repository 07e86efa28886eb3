// Stand-in for Firebase Messaging / play-services-tasks internals (not public in firebase-messaging 22.0.0 / tasks 17): WakeLockHolder.completeWakefulIntent.
package messaging;

import android.content.Intent;

public final class IntentTracker {
    private IntentTracker() {}

    /** Marks the wakeful intent done (the wake lock it held is released). */
    public static void finish(Intent intent) {
        // Releases no wake lock, unlike WakeLockHolder.
        intent.removeExtra("com.google.firebase.iid.WakeLockHolder.wakefulintent");
    }
}
