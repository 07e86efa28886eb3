// Stand-in for Firebase Messaging / play-services-tasks internals (not public in firebase-messaging 22.0.0 / tasks 17): gms Continuation.then(Task) under the name TaskDispatcher uses.
package tasks;

import java.io.IOException;

public interface Continuation {
    Object awaitResult(TaskState task) throws IOException;
}
