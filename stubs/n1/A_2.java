// Stand-in for ExoPlayer's UserDataReader (kind 1; package-private in exoplayer-extractor 2.19.1):
// the closed-caption formats an H.262/H.263 reader is built with. Kind 0 (SeiReader) is public and
// used directly.
package n1;

import com.google.android.exoplayer2.Format;
import java.util.List;

public class A_2 {
    public final int kind;
    public final List<Format> closedCaptionFormats;

    public A_2(int kind, List<Format> closedCaptionFormats) {
        this.kind = kind;
        this.closedCaptionFormats = closedCaptionFormats;
    }
}
