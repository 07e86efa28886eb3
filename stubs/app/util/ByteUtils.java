// Stand-in for ExoPlayer's R8-renamed com.google.android.exoplayer2.util.Util helpers SubtitleDecoder
// calls (inflate, constrainValue): delegates to the served Util.
package app.util;

import com.google.android.exoplayer2.util.Util;

import java.util.zip.Inflater;

import app.io.ParsableByteArray;

public final class ByteUtils {
    // Util.inflate on the stand-in buffers: output gets the inflated data and its length as limit.
    public static boolean inflate(ParsableByteArray input, ParsableByteArray output, Inflater inflater) {
        com.google.android.exoplayer2.util.ParsableByteArray in = new com.google.android.exoplayer2.util.ParsableByteArray(input.a, input.c);
        in.setPosition(input.b);
        com.google.android.exoplayer2.util.ParsableByteArray out = new com.google.android.exoplayer2.util.ParsableByteArray(output.a, output.c);
        out.setPosition(output.b);
        boolean inflated = Util.inflate(in, out, inflater);
        output.a = out.getData();
        output.c = out.limit();
        output.b = out.getPosition();
        return inflated;
    }

    public static int clamp(int value, int min, int max) {
        return Util.constrainValue(value, min, max);
    }
}
