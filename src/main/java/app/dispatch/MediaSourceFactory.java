/*
 * Creates a progressive media source per media item. Every source shares one data source factory,
 * wrapped extractors factory, DRM provider and default load-error policy, and only the DRM session
 * manager is looked up per item.
 */
package app.dispatch;

import com.google.android.exoplayer2.drm.DefaultDrmSessionManagerProvider;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;

public final class MediaSourceFactory implements SourceFactory {
    public final DefaultLoadErrorHandlingPolicy loadErrorHandlingPolicy;
    public final DataSource.Factory dataSourceFactory;
    public final TaskDispatcher extractorsFactory;
    public final DefaultDrmSessionManagerProvider drmSessionManagerProvider;
    public final int continueLoadingCheckIntervalBytes;

    public MediaSourceFactory(DataSource.Factory dataSourceFactory, com.google.android.exoplayer2.extractor.ExtractorsFactory extractorsFactory) {
        // Wrapped as a TaskDispatcher of type 0; ProgressiveMediaSource unwraps it again through
        // delegate.
        this.extractorsFactory = new TaskDispatcher(extractorsFactory, 0);
        this.drmSessionManagerProvider = new DefaultDrmSessionManagerProvider();
        this.loadErrorHandlingPolicy = new DefaultLoadErrorHandlingPolicy();
        this.dataSourceFactory = dataSourceFactory;
        // 1,048,576 bytes (1 MiB), passed unchanged to each source.
        this.continueLoadingCheckIntervalBytes = 1048576;
    }

    @Override
    public final BaseMediaSource createMediaSource(com.google.android.exoplayer2.MediaItem mediaItem) {
        // Throws NullPointerException for an item without local configuration, before any DRM
        // lookup.
        mediaItem.localConfiguration.getClass();
        mediaItem.localConfiguration.getClass();
        com.google.android.exoplayer2.drm.DrmSessionManager sessionManager = this.drmSessionManagerProvider.get(mediaItem);
        return new ProgressiveMediaSource(mediaItem, this.dataSourceFactory, this.extractorsFactory, sessionManager, this.loadErrorHandlingPolicy, this.continueLoadingCheckIntervalBytes);
    }
}
