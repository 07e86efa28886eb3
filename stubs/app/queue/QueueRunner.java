// Stand-in for ExoPlayer's ListenerSet state (com.google.android.exoplayer2.util, private
// fields): its listener holders (entries), the handler it posts iteration-finished messages to
// (handlerHolder.handler) and the iteration-finished event (finishedCallback).
package app.queue;

import android.os.Handler;

import com.google.android.exoplayer2.util.ListenerSet;

import java.util.concurrent.CopyOnWriteArraySet;

public final class QueueRunner {
    public final CopyOnWriteArraySet<QueueEntry> entries = new CopyOnWriteArraySet<>();
    public final HandlerHolder handlerHolder;
    public final ListenerSet.IterationFinishedEvent finishedCallback;

    public QueueRunner(Handler handler, ListenerSet.IterationFinishedEvent finishedCallback) {
        this.handlerHolder = new HandlerHolder(handler);
        this.finishedCallback = finishedCallback;
    }

    // Stands for ExoPlayer's SystemHandlerWrapper (package-private), which wraps a Handler.
    public static final class HandlerHolder {
        public final Handler handler;

        public HandlerHolder(Handler handler) {
            this.handler = handler;
        }
    }
}
