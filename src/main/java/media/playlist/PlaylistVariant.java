/*
 * Immutable pairing of a rendition's URL with its format and group id; MasterPlaylist reads url to
 * build its URL list.
 */
package media.playlist;

import com.google.android.exoplayer2.Format;

import android.net.Uri;

/** Defines a media playlist variant. */
public final class PlaylistVariant {
    public final Uri url;
    public final Format format;
    public final String groupId;

    public PlaylistVariant(Uri uri, Format format, String groupId) {
        this.url = uri;
        this.format = format;
        this.groupId = groupId;
    }
}
