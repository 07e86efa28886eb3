// Stand-in for ExoPlayer's HlsMediaPlaylist.Segment (exoplayer-hls, not served here): a media
// segment; HlsMediaPlaylist reads its start time and duration.
package media.playlist;

public class Segment {
    public final String url;
    public final long durationUs;
    public final long relativeStartTimeUs;

    public Segment(String url, long durationUs, long relativeStartTimeUs) {
        this.url = url;
        this.durationUs = durationUs;
        this.relativeStartTimeUs = relativeStartTimeUs;
    }
}
