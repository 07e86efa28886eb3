// Stand-in for ExoPlayer's HlsMediaPlaylist.Part (exoplayer-hls, not served here): a partial
// (low-latency) segment; HlsMediaPlaylist reads its start time and duration.
package media.playlist;

public final class PartSegment extends Segment {
    public PartSegment(String url, long durationUs, long relativeStartTimeUs) {
        super(url, durationUs, relativeStartTimeUs);
    }
}
