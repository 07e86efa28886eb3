// Stand-in for ExoPlayer's SampleQueue (com.google.android.exoplayer2.source), with the members the
// decompiled app.dispatch.ProgressiveMediaSource releases: the held DRM session and its format.
package app.dispatch;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;

/**
 * Its reset() does nothing, while ExoPlayer's SampleQueue.reset discards the queued samples.
 */
public class SampleBuffer {
    public DrmSession session;
    public Format format;
    public final DrmSessionEventListener.EventDispatcher eventDispatcher;

    public SampleBuffer(DrmSessionEventListener.EventDispatcher eventDispatcher) {
        this.eventDispatcher = eventDispatcher;
    }

    /** Drops the buffered samples. */
    public void reset() {
    }
}
