// Stand-in for ExoPlayer's RtspMediaPeriod.RtspLoaderWrapper (exoplayer-rtsp, not served): a track's
// sample queue and whether its loading has finished.
package H1;

import com.google.android.exoplayer2.source.SampleQueue;

public class r_2 {
    public final SampleQueue c;
    public boolean d;

    public r_2(SampleQueue sampleQueue) {
        this.c = sampleQueue;
    }
}
