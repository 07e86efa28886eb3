package app.player;

import com.dalroza.aosdown.Player.QPlayerView;

/**
 * Holds the player view so the playlist adapter can update its play index.
 */
public final class PlayerBridge implements PlaylistListener {
    public final QPlayerView player;

    public PlayerBridge(QPlayerView player) {
        this.player = player;
    }

    @Override
    public void onLandscape(boolean reverse) {
        // Turning the device to a landscape side while the player is open shows it fullscreen on
        // that side.
        if (player.isShown() && !player.getM_isPipmode() && player.getM_playIdx() >= 0) {
            player.setFullscreen(true, reverse);
        }
    }
}
