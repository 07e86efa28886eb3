package media.playlist;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy.LoadErrorInfo;

/** A listener for events relating to playlists. */
public interface PlaylistEventListener {
    /** Called when an error is encountered while loading a playlist. */
    boolean onPlaylistError(Uri url, LoadErrorInfo config, boolean server);

    /** Called when the playlist changed. */
    void onPlaylistChanged();
}
