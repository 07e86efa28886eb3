// Stand-in for ExoPlayer's RtspMediaPeriod (exoplayer-rtsp, not served): only the state that
// app.measurement.tasks.AppSettings reads as a SampleStream over one of its loaders.
package H1;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class s_2 {
    /** Error to rethrow from maybeThrowError, or null. */
    public IOException v;
    /** While set, reads are suppressed (a seek or restart is pending). */
    public boolean A;
    /** The loader wrappers, one per track. */
    public List<r_2> o = new ArrayList<>();
}
