// Stand-in for ExoPlayer's DrmSessionEventListener.EventDispatcher
// (com.google.android.exoplayer2.drm; its copying constructor is private), as the decompiled
// app.dispatch copies use it: the DRM listener list shared by every per-period copy.
package app.dispatch;

import java.util.concurrent.CopyOnWriteArrayList;

import drm.DrmListenerEntry;

public class DrmEventDispatcher {
    public final CopyOnWriteArrayList<DrmListenerEntry> listeners;
    public final int windowIndex;
    public final PeriodId mediaPeriodId;

    public DrmEventDispatcher() {
        this(new CopyOnWriteArrayList<>(), 0, null);
    }

    public DrmEventDispatcher(CopyOnWriteArrayList<DrmListenerEntry> listeners, int windowIndex, PeriodId mediaPeriodId) {
        this.listeners = listeners;
        this.windowIndex = windowIndex;
        this.mediaPeriodId = mediaPeriodId;
    }
}
