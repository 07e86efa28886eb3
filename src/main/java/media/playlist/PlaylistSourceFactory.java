package media.playlist;

import loading.Task;

/**
 * Creates loading tasks, either on their own or for given playlists.
 */
public interface PlaylistSourceFactory {
    /** Creates a new {@link Task}. */
    Task createSource();

    /** Creates a new {@link Task} for the given playlists. */
    Task createSourceFor(MasterPlaylist playlist, HlsMediaPlaylist serverControl);
}
