package app.player;

/**
 * What the playlist rows and the orientation sensor tell the player (PlayerBridge): the device
 * turned to a landscape side, reverse or not.
 */
public interface PlaylistListener {
    /**
     * reverse is true when the device turned to the opposite landscape side.
     */
    void onLandscape(boolean reverse);
}
