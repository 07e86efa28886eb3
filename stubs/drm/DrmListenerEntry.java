// Stand-in for ExoPlayer's package-private DrmSessionEventListener.EventDispatcher.ListenerAndHandler:
// one registered DRM listener and the handler it is called on.
package drm;

import android.os.Handler;

import com.google.android.exoplayer2.drm.DrmSessionEventListener;

public class DrmListenerEntry {
    public final Handler handler;
    public final DrmSessionEventListener listener;

    public DrmListenerEntry(Handler handler, DrmSessionEventListener listener) {
        this.handler = handler;
        this.listener = listener;
    }
}
