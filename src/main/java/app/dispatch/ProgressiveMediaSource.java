/*
 * Serves one URI as progressive periods and publishes a FixedTimeline that stays wrapped as a
 * placeholder until updateTimeline supplies real values. prepareSourceInternal keeps the transfer
 * listener, readies the DRM session manager for the current looper and player, then publishes.
 * createPeriod gives each period its own data source, extractor holder and dispatchers, and
 * releasePeriod frees what the period holds.
 */
package app.dispatch;

import com.google.android.exoplayer2.Timeline;

import android.net.Uri;
import android.os.Looper;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.Assertions;

public final class ProgressiveMediaSource extends BaseMediaSource {
    public final DataSource.Factory dataSourceFactory;
    public final TaskDispatcher extractorsFactory;
    public final com.google.android.exoplayer2.drm.DrmSessionManager drmSessionManager;
    public final com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy loadErrorHandlingPolicy;
    public final com.google.android.exoplayer2.MediaItem.LocalConfiguration mediaItemInfo;
    public final com.google.android.exoplayer2.MediaItem mediaItem;
    public final int continueLoadingCheckIntervalBytes;
    public com.google.android.exoplayer2.upstream.TransferListener transferListener;
    public long timelineDurationUs;
    public boolean timelineIsSeekable;
    public boolean timelineIsLive;
    /**
     * The placeholder flag starts true and is cleared by the first updateTimeline call.
     */
    public boolean isPlaceholderTimeline;

    public ProgressiveMediaSource(com.google.android.exoplayer2.MediaItem mediaItem, DataSource.Factory dataSourceFactory, TaskDispatcher extractorsFactory, com.google.android.exoplayer2.drm.DrmSessionManager drmSessionManager, com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy loadErrorHandlingPolicy, int continueLoadingCheckIntervalBytes) {
        com.google.android.exoplayer2.MediaItem.LocalConfiguration localConfig = mediaItem.localConfiguration;
        localConfig.getClass();
        this.mediaItemInfo = localConfig;
        this.mediaItem = mediaItem;
        this.dataSourceFactory = dataSourceFactory;
        this.extractorsFactory = extractorsFactory;
        this.drmSessionManager = drmSessionManager;
        this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
        this.continueLoadingCheckIntervalBytes = continueLoadingCheckIntervalBytes;
        this.isPlaceholderTimeline = true;
        // Starts at the sentinel that updateTimeline treats as no new duration.
        this.timelineDurationUs = -9223372036854775807L;
    }

    @Override
    public final Period createPeriod(PeriodId id, com.google.android.exoplayer2.upstream.Allocator allocator, long startPositionUs) {
        com.google.android.exoplayer2.upstream.DataSource dataSource = this.dataSourceFactory.createDataSource();
        com.google.android.exoplayer2.upstream.TransferListener listener = this.transferListener;
        // The listener is null until prepareSourceInternal runs, and in that case the data source
        // gets none.
        if (listener != null) {
            dataSource.addTransferListener(listener);
        }
        Object placeholder = ProgressivePeriod.PLACEHOLDER;
        Uri uri = this.mediaItemInfo.uri;
        // Fails with NullPointerException unless prepareSource has set the player id.
        Assertions.checkNotNull(this.playerId);
        // The extractor holder takes the raw extractors factory unwrapped from the TaskDispatcher
        // delegate.
        ExtractorHolder extractorHolder = new ExtractorHolder((com.google.android.exoplayer2.extractor.ExtractorsFactory) this.extractorsFactory.delegate);


        DrmEventDispatcher eventDispatcher = new DrmEventDispatcher(this.drmEventDispatcher.listeners, 0, id);
        return new ProgressivePeriod(uri, dataSource, extractorHolder, this.drmSessionManager, eventDispatcher, this.loadErrorHandlingPolicy, createEventDispatcher(id), this, allocator, this.continueLoadingCheckIntervalBytes);
    }

    @Override
    public final com.google.android.exoplayer2.MediaItem getMediaItem() {
        return this.mediaItem;
    }

    @Override
    public final void maybeThrowSourceInfoRefreshError() {
    }

    @Override
    public final void prepareSourceInternal(com.google.android.exoplayer2.upstream.TransferListener mediaTransferListener) {
        this.transferListener = mediaTransferListener;
        com.google.android.exoplayer2.drm.DrmSessionManager sessionManager = this.drmSessionManager;
        // The DRM manager is prepared before it is bound to the calling thread's looper and player
        // id; a thread without a looper fails at the null check.
        sessionManager.prepare();
        Looper currentLooper = Looper.myLooper();
        currentLooper.getClass();
        com.google.android.exoplayer2.analytics.PlayerId playerId = this.playerId;
        Assertions.checkNotNull(playerId);
        sessionManager.setPlayer(currentLooper, playerId);
        // Publishes the placeholder timeline at once, which reaches the preparing caller through
        // refreshSourceInfo.
        this.publishTimeline();
    }

    @Override
    public final void releasePeriod(Period mediaPeriod) {
        ProgressivePeriod stream = (ProgressivePeriod) mediaPeriod;
        // Sample buffers are torn down only if the period was prepared. Each is reset, its DRM
        // session is released through its own dispatcher, and its session and format are cleared.
        if (stream.prepared) {
            for (SampleBuffer sampleQueue : stream.sampleBuffers) {
                sampleQueue.reset();
                com.google.android.exoplayer2.drm.DrmSession session = sampleQueue.session;
                if (session != null) {
                    session.release(sampleQueue.eventDispatcher);
                    sampleQueue.session = null;
                    sampleQueue.format = null;
                }
            }
        }
        // Releasing the loader, dropping pending handler messages and clearing the callback stop
        // further work from reaching the released period.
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

        // Until the first update, the real values are wrapped so the timeline is marked as a
        // placeholder.
        if (this.isPlaceholderTimeline) {
            timeline = new PlaceholderTimeline(timeline, 0);
        }

        this.refreshSourceInfo(timeline);
    }

    public final void updateTimeline(long durationUs, boolean isSeekable, boolean isLive) {
        if (durationUs == -9223372036854775807L) {
            // The sentinel keeps the stored duration, so an update that only changes seekability
            // keeps a known length; e.g. a stored 30,000,000 µs stays 30,000,000.
            durationUs = this.timelineDurationUs;
        }
        // While the placeholder flag is set, every update republishes even if the values equal the
        // defaults; after that, identical updates do nothing.
        if (this.isPlaceholderTimeline || this.timelineDurationUs != durationUs || this.timelineIsSeekable != isSeekable || this.timelineIsLive != isLive) {
            this.timelineDurationUs = durationUs;
            this.timelineIsSeekable = isSeekable;
            this.timelineIsLive = isLive;
            this.isPlaceholderTimeline = false;
            this.publishTimeline();
        }
    }
}
