// Stand-in for ExoPlayer's R8-renamed com.google.android.exoplayer2.util.ParsableByteArray (fields a data,
// b position, c limit; methods under their short names), with only the members SubtitleDecoder calls.
package app.io;

public final class ParsableByteArray {
    public byte[] a = new byte[0];
    public int b;
    public int c;

    // bytesLeft
    public int a() {
        return c - b;
    }

    // peekUnsignedByte
    public int c() {
        return a[b] & 0xFF;
    }

    // readBytes
    public void d(byte[] buffer, int offset, int length) {
        System.arraycopy(a, b, buffer, offset, length);
        b += length;
    }

    // readUnsignedByte
    public int r() {
        return a[b++] & 0xFF;
    }

    // readUnsignedInt24
    public int t() {
        return (r() << 16) | (r() << 8) | r();
    }

    // readUnsignedShort
    public int w() {
        return (r() << 8) | r();
    }

    // reset(limit): keeps the array when it is large enough
    public void y(int limit) {
        z(limit, a.length < limit ? new byte[limit] : a);
    }

    // reset(data, limit)
    public void z(int limit, byte[] data) {
        a = data;
        c = limit;
        b = 0;
    }

    // setPosition
    public void B(int position) {
        if (position < 0 || position > c) {
            throw new IllegalArgumentException();
        }
        b = position;
    }

    // skipBytes
    public void C(int count) {
        B(b + count);
    }
}
