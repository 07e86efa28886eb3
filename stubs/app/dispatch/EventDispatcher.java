// Stand-in for ExoPlayer's MediaSourceEventListener.EventDispatcher
// (com.google.android.exoplayer2.source; its copying constructor is private), as the decompiled
// copy app.dispatch.BaseMediaSource uses it: the listener list shared by every per-period copy.
package app.dispatch;

import java.util.concurrent.CopyOnWriteArrayList;

public class EventDispatcher {
    public final CopyOnWriteArrayList<EventListenerEntry> listeners;
    public final int windowIndex;
    public final PeriodId mediaPeriodId;
    public final long mediaTimeOffsetMs;

    public EventDispatcher() {
        this(new CopyOnWriteArrayList<>(), 0, null, 0L);
    }

    public EventDispatcher(CopyOnWriteArrayList<EventListenerEntry> listeners, int windowIndex, PeriodId mediaPeriodId, long mediaTimeOffsetMs) {
        this.listeners = listeners;
        this.windowIndex = windowIndex;
        this.mediaPeriodId = mediaPeriodId;
        this.mediaTimeOffsetMs = mediaTimeOffsetMs;
    }
}
