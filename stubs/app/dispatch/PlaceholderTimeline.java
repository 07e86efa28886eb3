// Stand-in for the anonymous ForwardingTimeline of ExoPlayer's ProgressiveMediaSource (kind 0): the
// timeline published before the real duration and seekability are known.
package app.dispatch;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ForwardingTimeline;

/**
 * Unlike ExoPlayer's, periods are not marked as placeholders here.
 */
public class PlaceholderTimeline extends ForwardingTimeline {
    public final int kind;

    public PlaceholderTimeline(Timeline timeline, int kind) {
        super(timeline);
        this.kind = kind;
    }

    @Override
    public Timeline.Window getWindow(int windowIndex, Timeline.Window window, long defaultPositionProjectionUs) {
        super.getWindow(windowIndex, window, defaultPositionProjectionUs);
        // A placeholder window is not yet known to be seekable or live.
        window.isPlaceholder = true;
        return window;
    }
}
