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
}
