/*
 * Reacts to ExoPlayer state changes. Once the player is ready after a switch, it resumes the
 * current playlist item at its saved position. When playback ends, it moves to the next item.
 */
package app.player;

import com.google.android.exoplayer2.Player;

import com.dalroza.aosdown.Player.QPlayerView;

import app.download.DownloadTask;

public final class PlayerEventListener implements Player.Listener {
    public final QPlayerView player;

    public PlayerEventListener(QPlayerView player) {
        this.player = player;
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        switch (state) {
            case 3:
                // 3 is the ready state. switching works only once: clearing it stops later ready
                // events, such as after a seek, from seeking again.
                if (this.player.switching) {
                    this.player.switching = false;
                    QPlayerView view = this.player;
                    // restart from the beginning when the saved position is near either end
                    if (((DownloadTask) view.getM_playList().get(view.getM_playIdx())).currentPlayTime < 30000L
                            || view.getDuration() - 30000 < ((DownloadTask) view.getM_playList().get(view.getM_playIdx())).currentPlayTime) {
                        ((DownloadTask) view.getM_playList().get(view.getM_playIdx())).currentPlayTime = 0L;
                    }

                    // currentPlayTime is in ms and seekTo takes seconds, e.g. 95000 ms seeks to
                    // 95.
                    view.seekTo(((DownloadTask) view.getM_playList().get(view.getM_playIdx())).currentPlayTime / 1000);
                }
                break;
            // 4 is the ended state.
            case 4:
                this.player.playNext();
        }
    }
}
