package media.playlist;

import com.google.android.exoplayer2.upstream.ParsingLoadable.Parser;

/**
 * Creates loading tasks, either on their own or for given playlists.
 */
public interface PlaylistSourceFactory {
    /** Creates a new {@link Parser}. */
    Parser<Playlist> createSource();

    /** Creates a new {@link Parser} for the given playlists. */
    Parser<Playlist> createSourceFor(MasterPlaylist playlist, HlsMediaPlaylist serverControl);
}
