// Stand-in for ExoPlayer 2.19.1 internals (private in the served exoplayer-core): the counters of analytics.MediaMetricsListener.
package analytics;

import com.google.android.exoplayer2.PlaybackException;

public class StatsCollector {
    public int loadDataType;
    public PlaybackException error;
    public int droppedTotal;
    public int skippedTotal;
}
