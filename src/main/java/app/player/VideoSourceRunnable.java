package app.player;

import runtime.StreamSource;

import com.dalroza.aosdown.Player.QPlayerView;

/**
 * All three kinds set the video source and then refresh the playlist, so the current-item
 * highlight follows the new source.
 */
public final class VideoSourceRunnable implements Runnable {
    public final int kind;
    public final QPlayerView player;
    public final StreamSource source;

    public VideoSourceRunnable(QPlayerView player, StreamSource source, int kind) {
        this.kind = kind;
        this.player = player;
        this.source = source;
    }

    @Override
    public final void run() {
        QPlayerView view = player;
        StreamSource it = source;
        switch (kind) {
            case 0:
                view.setVideoSrc(it.url);
                view.playlistAdapter.notifyDataSetChanged();
                return;
            case 1:
                view.setVideoSrc(it.url);

                view.playlistAdapter.notifyDataSetChanged();
                return;
            default:
                view.setVideoSrc(it.url);

                view.playlistAdapter.notifyDataSetChanged();
                return;
        }
    }
}
