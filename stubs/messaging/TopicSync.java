// Stand-in for Firebase Messaging / play-services-tasks internals (not public in firebase-messaging 22.0.0 / tasks 17): TopicsSubscriber: the queued topic operations and the sync scheduling.
package messaging;

import java.util.ArrayDeque;

public class TopicSync {
    public final ArrayDeque<String> store = new ArrayDeque<>();
    public boolean syncScheduled;
    public long lastDelaySeconds = -1;

    public synchronized void scheduleSync(long delaySeconds) {
        // Records only; TopicsSubscriber would schedule the sync task.
        syncScheduled = true;
        lastDelaySeconds = delaySeconds;
    }
}
