// Stand-in for ExoPlayer 2.19.1 internals (private in the served exoplayer-core): the vsync fields of VideoFrameReleaseHelper.
package video;

public class FrameReleaseHelper {
    public long vsyncDurationNs = -9223372036854775807L;
    public long vsyncOffsetNs = -9223372036854775807L;
}
