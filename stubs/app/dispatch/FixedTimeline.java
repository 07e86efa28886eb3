// Stand-in for ExoPlayer's final SinglePeriodTimeline (com.google.android.exoplayer2.source) under the
// name the decompiled app.dispatch.ProgressiveMediaSource uses: one window, one period.
package app.dispatch;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.ForwardingTimeline;
import com.google.android.exoplayer2.source.SinglePeriodTimeline;

public class FixedTimeline extends ForwardingTimeline {
    public FixedTimeline(long durationUs, boolean isSeekable, boolean isLive, MediaItem mediaItem) {
        super(new SinglePeriodTimeline(durationUs, isSeekable, false, isLive, null, mediaItem));
    }
}
