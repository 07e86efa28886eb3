// Stand-in for ExoPlayer's package-private ProgressiveMediaPeriod (com.google.android.exoplayer2.source),
// as the decompiled app.dispatch.ProgressiveMediaSource creates and releases it; it keeps what it is
// given and loads nothing itself.
package app.dispatch;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.util.Util;

public class ProgressivePeriod implements Period, Loader.ReleaseCallback {
    /** Uid of the single period of a progressive source. */
    public static final Object PLACEHOLDER = new Object();

    public final Uri uri;
    public final DataSource dataSource;
    public final ExtractorHolder extractorHolder;
    public final DrmSessionManager drmSessionManager;
    public final DrmEventDispatcher drmEventDispatcher;
    public final DefaultLoadErrorHandlingPolicy loadErrorHandlingPolicy;
    public final EventDispatcher eventDispatcher;
    public final ProgressiveMediaSource listener;
    public final Allocator allocator;
    public final int continueLoadingCheckIntervalBytes;
    public final Loader loader = new Loader("ProgressiveMediaPeriod");
    public final Handler handler = Util.createHandlerForCurrentOrMainLooper();
    public Object callback;
    public boolean released;
    public boolean prepared;
    public SampleBuffer[] sampleBuffers = new SampleBuffer[0];

    public ProgressivePeriod(Uri uri, DataSource dataSource, ExtractorHolder extractorHolder, DrmSessionManager drmSessionManager,
            DrmEventDispatcher drmEventDispatcher, DefaultLoadErrorHandlingPolicy loadErrorHandlingPolicy, EventDispatcher eventDispatcher,
            ProgressiveMediaSource listener, Allocator allocator, int continueLoadingCheckIntervalBytes) {
        this.uri = uri;
        this.dataSource = dataSource;
        this.extractorHolder = extractorHolder;
        this.drmSessionManager = drmSessionManager;
        this.drmEventDispatcher = drmEventDispatcher;
        this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
        this.eventDispatcher = eventDispatcher;
        this.listener = listener;
        this.allocator = allocator;
        this.continueLoadingCheckIntervalBytes = continueLoadingCheckIntervalBytes;
    }

    /**
     * Empty in this stub, unlike ExoPlayer's ProgressiveMediaPeriod, which releases each of its
     * sample queues and its extractor here once the loader has shut down.
     */
    @Override
    public void onLoaderReleased() {
    }
}
