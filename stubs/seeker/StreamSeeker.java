// Stand-in for ExoPlayer's extractor.ogg.OggSeeker (package-private in exoplayer-extractor 2.19.1): startSeek, createSeekMap and read under the names app.dispatch.ExtractorSeekMap uses.
package seeker;

import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.SeekMap;
import java.io.IOException;

public interface StreamSeeker {
    void seekToTimeUs(long timeUs);

    SeekMap getSeekPoints();

    long getPosition(ExtractorInput input) throws IOException;
}
