package app.dispatch;

import player.Timeline;

import android.net.Uri;
import android.os.Looper;

import com.google.android.gms.internal.measurement.h1_2;

/**
 * Loads a single progressive stream and publishes one timeline, a placeholder until real duration
 * and seekability are known.
 */
public final class ProgressiveMediaSource extends BaseMediaSource {
    public final h1_2 allocator;
    public final TaskDispatcher dataSourceFactory;
    public final drm.SessionManager drmSessionManager;
    public final loading.ErrorPolicy loadErrorHandlingPolicy;
    public final player.LocalConfig mediaItemInfo;
    public final player.MediaEntry mediaItem;
    public final int continueLoadingCheckIntervalBytes;
    public upstream.TransferListener transferListener;
    public long timelineDurationUs;
    public boolean timelineIsSeekable;
    public boolean timelineIsLive;
    public boolean isPlaceholderTimeline;

    public ProgressiveMediaSource(player.MediaEntry mediaItem, h1_2 dataSourceFactory, TaskDispatcher extractorsFactory, drm.SessionManager drmSessionManager, loading.ErrorPolicy loadErrorHandlingPolicy, int continueLoadingCheckIntervalBytes) {
        player.LocalConfig localConfig = mediaItem.localConfig;
        localConfig.getClass();
        this.mediaItemInfo = localConfig;
        this.mediaItem = mediaItem;
        this.allocator = dataSourceFactory;
        this.dataSourceFactory = extractorsFactory;
        this.drmSessionManager = drmSessionManager;
        this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
        this.continueLoadingCheckIntervalBytes = continueLoadingCheckIntervalBytes;
        this.isPlaceholderTimeline = true;
        // Duration starts as the unset-time marker until the stream reports one.
        this.timelineDurationUs = -9223372036854775807L;
    }

    @Override
    public final Period createPeriod(PeriodId id, upstream.MemoryAllocator allocator, long startPositionUs) {
        // Each period gets its own new data source, with the prepared transfer listener attached
        // if there is one.
        upstream.DataSourceHandle dataSource = this.allocator.c();
        upstream.TransferListener listener = this.transferListener;
        if (listener != null) {
            ((upstream.DataSourceImpl) dataSource).addTransferListener(listener);
        }
        Object placeholder = ProgressivePeriod.PLACEHOLDER;
        Uri uri = this.mediaItemInfo.uri;
        util.Assert.checkNotNull(this.playerId);
        // The extractors factory is read from the type 0 dispatcher's delegate.
        ExtractorHolder extractorHolder = new ExtractorHolder((extractor.ExtractorsFactory) this.dataSourceFactory.delegate);


        DrmEventDispatcher eventDispatcher = new DrmEventDispatcher(this.drmEventDispatcher.listeners, 0, id);
        return new ProgressivePeriod(uri, dataSource, extractorHolder, this.drmSessionManager, eventDispatcher, this.loadErrorHandlingPolicy, createEventDispatcher(id), this, allocator, this.continueLoadingCheckIntervalBytes);
    }

    @Override
    public final player.MediaEntry getMediaItem() {
        return this.mediaItem;
    }

    @Override
    public final void maybeThrowSourceInfoRefreshError() {
    }

    @Override
    public final void prepareSourceInternal(upstream.TransferListener mediaTransferListener) {
        this.transferListener = mediaTransferListener;
        drm.SessionManager sessionManager = this.drmSessionManager;
        sessionManager.prepare();
        Looper currentLooper = Looper.myLooper();
        currentLooper.getClass();
        analytics.PlayerIdentity playerId = this.playerId;
        util.Assert.checkNotNull(playerId);
        sessionManager.setPlayer(currentLooper, playerId);
        this.publishTimeline();
    }

    @Override
    public final void releasePeriod(Period mediaPeriod) {
        ProgressivePeriod stream = (ProgressivePeriod) mediaPeriod;
        // Sample buffers exist only after preparation; each held DRM session is released once and
        // cleared.
        if (stream.prepared) {
            for (SampleBuffer sampleQueue : stream.sampleBuffers) {
                sampleQueue.reset();
                sessions.SessionRef session = sampleQueue.session;
                if (session != null) {
                    session.release(sampleQueue.eventDispatcher);
                    sampleQueue.session = null;
                    sampleQueue.format = null;
                }
            }
        }
        // Pending handler messages are dropped so no callback reaches the period after release.
        stream.loader.release(stream);
        stream.handler.removeCallbacksAndMessages(null);
        stream.callback = null;
        stream.released = true;
    }

    @Override
    public final void releaseSourceInternal() {
        this.drmSessionManager.release();
    }

    public final void publishTimeline() {
        Timeline timeline = new FixedTimeline(this.timelineDurationUs, this.timelineIsSeekable, this.timelineIsLive, this.mediaItem);

        if (this.isPlaceholderTimeline) {
            timeline = new PlaceholderTimeline(timeline, 0);
        }

        this.refreshSourceInfo(timeline);
    }

    public final void updateTimeline(long durationUs, boolean isSeekable, boolean isLive) {
        // An unset duration keeps the previous known duration, not overwriting it.
        if (durationUs == -9223372036854775807L) {
            durationUs = this.timelineDurationUs;
        }
        // Republishes only on change, except the first real update always replaces the
        // placeholder.
        if (this.isPlaceholderTimeline || this.timelineDurationUs != durationUs || this.timelineIsSeekable != isSeekable || this.timelineIsLive != isLive) {
            this.timelineDurationUs = durationUs;
            this.timelineIsSeekable = isSeekable;
            this.timelineIsLive = isLive;
            this.isPlaceholderTimeline = false;
            this.publishTimeline();
        }
    }
}
