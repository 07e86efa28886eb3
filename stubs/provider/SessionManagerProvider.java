// Stand-in for ExoPlayer's R8-renamed com.google.android.exoplayer2.drm.DefaultDrmSessionManagerProvider
// (final, so delegated to): gives the DRM session manager for a media item.
package provider;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManagerProvider;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManagerProvider;

public final class SessionManagerProvider implements DrmSessionManagerProvider {
    public final int kind;
    private final DefaultDrmSessionManagerProvider provider = new DefaultDrmSessionManagerProvider();

    public SessionManagerProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public DrmSessionManager get(MediaItem mediaItem) {
        return provider.get(mediaItem);
    }
}
