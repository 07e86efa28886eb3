// Stand-in for ExoPlayer's package-private MediaSourceEventListener.EventDispatcher.ListenerAndHandler:
// one registered source listener and the handler it is called on.
package app.dispatch;

import android.os.Handler;

public class EventListenerEntry {
    public final Handler handler;
    public final SourceEventListener listener;

    public EventListenerEntry(Handler handler, SourceEventListener listener) {
        this.handler = handler;
        this.listener = listener;
    }
}
