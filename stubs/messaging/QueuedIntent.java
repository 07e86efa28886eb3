// Stand-in for Firebase Messaging / play-services-tasks internals (not public in firebase-messaging 22.0.0 / tasks 17): WithinAppServiceConnection.BindRequest: an intent and its completion.
package messaging;

import android.content.Intent;
import java.util.concurrent.CompletableFuture;

public class QueuedIntent {
    public final Intent intent;
    public final CompletableFuture<Void> completion = new CompletableFuture<>();

    public QueuedIntent(Intent intent) {
        this.intent = intent;
    }
}
