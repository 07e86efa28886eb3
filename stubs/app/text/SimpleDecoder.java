// Stand-in for ExoPlayer's R8-merged SimpleSubtitleDecoder base (its only subclass here is the PGS
// decoder, so it names the decoder thread "PgsDecoder"): extends the served SimpleSubtitleDecoder.
package app.text;

import com.google.android.exoplayer2.text.SimpleSubtitleDecoder;

public abstract class SimpleDecoder extends SimpleSubtitleDecoder {
    protected SimpleDecoder() {
        super("PgsDecoder");
    }
}
