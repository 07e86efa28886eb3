// Stand-in for ExoPlayer's private PgsDecoder.CueBuilder
// (com.google.android.exoplayer2.text.pgs.PgsDecoder): the state SubtitleDecoder collects over one
// PGS display set (plane size, bitmap position and size, RLE bitmap data, palette).
package app.subtitle;

import app.io.ParsableByteArray;

public final class PaletteState {
    public final ParsableByteArray rleBuffer = new ParsableByteArray();
    public final int[] palette = new int[256];
    public boolean hasPalette;
    public int screenWidth;
    public int screenHeight;
    public int xOffset;
    public int yOffset;
    public int width;
    public int height;
}
