// Stand-in for ExoPlayer's HlsMultivariantPlaylist.Variant (exoplayer-hls, not served here): a
// variant stream of a multivariant playlist; MasterPlaylist reads its url.
package media.playlist;

import android.net.Uri;

import com.google.android.exoplayer2.Format;

public final class Variant {
    public final Uri url;
    public final Format format;

    public Variant(Uri url, Format format) {
        this.url = url;
        this.format = format;
    }
}
