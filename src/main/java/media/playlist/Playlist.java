/*
 * Base for the master and media playlists that holds the base URI, a read-only view of the tags
 * and the independent-segments flag, all set once in the constructor.
 */
package media.playlist;

import com.google.android.exoplayer2.offline.FilterableManifest;

import java.util.Collections;
import java.util.List;

/** Defines a playlist. */
public abstract class Playlist implements FilterableManifest {
    public final String baseUri;
    public final List tags;
    public final boolean hasIndependentSegments;

    public Playlist(String baseUri, List tags, boolean hasIndependentSegments) {
        this.baseUri = baseUri;
        this.tags = Collections.unmodifiableList(tags);
        this.hasIndependentSegments = hasIndependentSegments;
    }
}
