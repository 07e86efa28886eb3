package media.playlist;

import android.net.Uri;

import app.measurement.tasks.AppSettings;

/** A listener for events relating to playlists. */
public interface PlaylistEventListener {
    /** Called when an error is encountered while loading a playlist. */
    boolean onPlaylistError(Uri url, AppSettings config, boolean server);

    /** Called when the playlist changed. */
    void onPlaylistChanged();
}
