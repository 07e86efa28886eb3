package app.dispatch;

import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Builds progressive sources that share one extractor factory wrapper, error policy and DRM
 * provider across all media items.
 */
public final class MediaSourceFactory implements SourceFactory {
    public final loading.ErrorPolicy allocator;
    public final DataSource.Factory dataSourceFactory;
    public final TaskDispatcher httpClient;
    public final provider.SessionManagerProvider loadErrorHandling;
    public final int targetBufferBytes;

    public MediaSourceFactory(DataSource.Factory dataSourceFactory, com.google.android.exoplayer2.extractor.ExtractorsFactory extractorsFactory) {
        // Type 0 makes the dispatcher a plain holder for the extractors factory, which
        // ProgressiveMediaSource later reads back from delegate.
        TaskDispatcher httpClient = new TaskDispatcher(extractorsFactory, 0);
        provider.SessionManagerProvider loadErrorHandling = new provider.SessionManagerProvider(2);
        loading.ErrorPolicy allocator = new loading.ErrorPolicy();
        this.dataSourceFactory = dataSourceFactory;
        this.httpClient = httpClient;
        this.loadErrorHandling = loadErrorHandling;
        this.allocator = allocator;
        // 1048576 bytes, 1 MiB, is passed as the continue-loading check interval.
        this.targetBufferBytes = 1048576;
    }

    @Override
    public final BaseMediaSource createMediaSource(com.google.android.exoplayer2.MediaItem mediaItem) {
        // Throws when the item has no local config, which the source needs for its URI.
        mediaItem.localConfiguration.getClass();
        mediaItem.localConfiguration.getClass();
        com.google.android.exoplayer2.drm.DrmSessionManager sessionManager = this.loadErrorHandling.get(mediaItem);
        return new ProgressiveMediaSource(mediaItem, this.dataSourceFactory, this.httpClient, sessionManager, this.allocator, this.targetBufferBytes);
    }
}
