/*
 * Turns one packet of bitmap subtitle sections into a list of cues, inflating the packet first
 * when it starts with the zlib header value. Sections are walked in order: size and position,
 * palette and run-length data sections fill the shared displayState, and each end section turns
 * what was collected into one bitmap cue and clears it. The buffers, inflater and displayState are
 * fields reused by every decode call on the instance.
 */
package app.subtitle;

import app.io.ParsableByteArray;
import app.result.SubtitleResult;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;
import app.text.SimpleDecoder;
import app.util.ByteUtils;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.Inflater;

public final class SubtitleDecoder extends SimpleDecoder {
    public final ParsableByteArray buffer;
    public final ParsableByteArray inflatedBuffer;
    public Inflater inflater;
    /**
     * Collects one display set across sections; cleared at the start of each decode and after
     * every end section.
     */
    public final PaletteState displayState;

    public SubtitleDecoder() {
        this.buffer = new ParsableByteArray();
        this.inflatedBuffer = new ParsableByteArray();
        this.displayState = new PaletteState();
    }

    @Override
    public final Subtitle decode(byte[] data, int length, boolean reset) {
        int sectionType;
        int sectionLength;
        int sectionEnd;
        int count;
        int index;
        int value;
        int next;
        int runLength;
        ParsableByteArray input = this.buffer;
        input.z(length, data);
        // 0x78 is the zlib header byte
        if (input.a() > 0 && input.c() == 120) {
            // Created on the first compressed packet and kept for later ones.
            if (this.inflater == null) {
                this.inflater = new Inflater();
            }
            // When inflation succeeds the input is replaced by the inflated content; otherwise the
            // original data is parsed unchanged.
            if (ByteUtils.inflate(input, this.inflatedBuffer, this.inflater)) {
                input.z(this.inflatedBuffer.c, this.inflatedBuffer.a);
            }
        }
        // Clearing here keeps a display set left unfinished by the previous packet from mixing
        // into this one.
        PaletteState state = this.displayState;
        state.screenWidth = 0;
        state.screenHeight = 0;
        state.xOffset = 0;
        state.yOffset = 0;
        state.width = 0;
        state.height = 0;
        ParsableByteArray rleBuffer = state.rleBuffer;
        rleBuffer.y(0);
        state.hasPalette = false;
        ArrayList cues = new ArrayList();
        Cue cue;
        // Each pass reads a section type and length; parsing stops once a() reports fewer than 3.
        while (input.a() >= 3) {
            int limit = input.c;
            sectionType = input.r();
            sectionLength = input.w();
            sectionEnd = input.b + sectionLength;
            // A section whose declared end passes limit is not parsed; B(limit) is called and no
            // cue comes from it.
            if (sectionEnd > limit) {
                input.B(limit);
                cue = null;
            } else {
                int[] colors;
                // end of display set: build a cue from the collected bitmap
                if (sectionType == 128) {
                    // A cue is built only when both sizes and the run-length data are nonzero,
                    // rleBuffer's b equals its c, and a palette was read; otherwise the set is
                    // dropped.
                    if (!(state.screenWidth == 0 || state.screenHeight == 0 || state.width == 0 || state.height == 0 || rleBuffer.c == 0 || rleBuffer.b != rleBuffer.c || !state.hasPalette)) {
                        rleBuffer.B(0);
                        count = state.width * state.height;
                        colors = new int[count];
                        index = 0;
                        // run-length encoded pixels
                        while (index < count) {
                            // A nonzero value is one pixel of that palette entry. After a zero, a
                            // zero flag adds no pixels; otherwise bit 64 picks a 6-bit length or a
                            // 14-bit one joined with the next value, and bit 128 picks colour 0 or
                            // a palette entry. For example flags 0xC1, then 5, then 3 give 261
                            // pixels of palette[3].
                            value = rleBuffer.r();
                            if (value != 0) {
                                next = index + 1;
                                colors[index] = state.palette[value];
                                index = next;
                            } else {
                                value = rleBuffer.r();
                                if (value != 0) {
                                    if ((value & 64) == 0) {
                                        runLength = value & 63;
                                    } else {
                                        runLength = ((value & 63) << 8) | rleBuffer.r();
                                    }
                                    // Runs are cut at count, so a long run cannot write past the
                                    // bitmap.
                                    next = Math.min(runLength + index, count);
                                    if ((value & 128) == 0) {
                                        value = 0;
                                    } else {
                                        value = state.palette[rleBuffer.r()];
                                    }
                                    Arrays.fill(colors, index, next, value);
                                    index = next;
                                }
                            }
                        }
                        // Position, line, size and height are fractions of the screen; an xOffset
                        // of 480 on a screenWidth of 1920 gives position 0.25.
                        cue = new Cue.Builder().setBitmap(Bitmap.createBitmap(colors, state.width, state.height, Bitmap.Config.ARGB_8888)).setPosition(((float) state.xOffset) / ((float) state.screenWidth)).setPositionAnchor(Cue.ANCHOR_TYPE_START).setLine(((float) state.yOffset) / ((float) state.screenHeight), Cue.LINE_TYPE_FRACTION).setLineAnchor(Cue.ANCHOR_TYPE_START).setSize(((float) state.width) / ((float) state.screenWidth)).setBitmapHeight(((float) state.height) / ((float) state.screenHeight)).build();
                    } else {
                        cue = null;
                    }
                    // Reset whether or not a cue was built, so the next display set starts empty.
                    state.screenWidth = 0;
                    state.screenHeight = 0;
                    state.xOffset = 0;
                    state.yOffset = 0;
                    state.width = 0;
                    state.height = 0;
                    rleBuffer.y(0);
                    state.hasPalette = false;
                } else {
                    switch (sectionType) {
                        // palette entries: id, Y, Cr, Cb, alpha
                        case 20:
                            // Only lengths of the form 5n + 2 are accepted, each entry taking five
                            // values, so a length of 12 gives count 2; entries not listed stay 0
                            // after the fill.
                            if (sectionLength % 5 == 2) {
                                input.C(2);
                                colors = state.palette;
                                Arrays.fill(colors, 0);
                                count = sectionLength / 5;
                                for (index = 0; index < count; index++) {
                                    int entry = input.r();
                                    int luma = input.r();
                                    int cr = input.r();
                                    int cb = input.r();
                                    int alpha = input.r();
                                    double yValue = (double) luma;
                                    double crValue = (double) (cr - 128);
                                    double cbValue = (double) (cb - 128);
                                    // Alpha goes to the top byte and red, green and blue come from
                                    // Y, Cr and Cb, each passed through ByteUtils.clamp with 0 and
                                    // 255; Y, Cr and Cb of 128 with alpha 255 give 0xFF808080.
                                    colors[entry] = ((ByteUtils.clamp((int) ((1.402d * crValue) + yValue), 0, 255) << 16) | (alpha << 24)) | (ByteUtils.clamp((int) ((yValue - (0.34414d * cbValue)) - (0.71414d * crValue)), 0, 255) << 8) | ByteUtils.clamp((int) (yValue + (cbValue * 1.772d)), 0, 255);
                                }
                                state.hasPalette = true;
                            }
                            break;
                        // bitmap data, possibly split over several sections
                        case 21:
                            if (sectionLength >= 4) {
                                input.C(3);
                                // Bit 128 marks a section carrying the bitmap size and data
                                // length, which replace width and height and pass dataLength - 4
                                // to rleBuffer.y; other sections add to the data already
                                // collected.
                                boolean hasSize = (input.r() & 128) != 0;
                                int remaining = sectionLength - 4;
                                if (hasSize) {
                                    // That header needs 7 values beyond the first 4, and a
                                    // dataLength under 4 leaves the state as it was.
                                    if (remaining < 7) {
                                        break;
                                    }
                                    int dataLength = input.t();
                                    if (dataLength < 4) {
                                        break;
                                    }
                                    state.width = input.w();
                                    state.height = input.w();
                                    rleBuffer.y(dataLength - 4);
                                    remaining = sectionLength - 11;
                                }
                                int position = rleBuffer.b;
                                int rleLimit = rleBuffer.c;
                                if (position < rleLimit && remaining > 0) {
                                    // The copy is capped by what the section holds and by the room
                                    // between position and rleLimit; 100 remaining with 40 of room
                                    // copies 40.
                                    int copyLength = Math.min(remaining, rleLimit - position);
                                    input.d(rleBuffer.a, position, copyLength);
                                    rleBuffer.B(copyLength + position);
                                }
                            }
                            break;
                        // screen size and bitmap position
                        case 22:
                            if (sectionLength >= 19) {
                                state.screenWidth = input.w();
                                state.screenHeight = input.w();
                                input.C(11);
                                state.xOffset = input.w();
                                state.yOffset = input.w();
                            }
                            break;
                        default:
                            break;
                    }
                    cue = null;
                }
                // Every parsed section ends with B(sectionEnd), the declared end, whatever its
                // case read.
                input.B(sectionEnd);
            }
            if (cue != null) {
                cues.add(cue);
            }
        }
        return new SubtitleResult(2, Collections.unmodifiableList(cues));
    }
}
