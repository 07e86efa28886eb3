package app.player;

/**
 * What the player and the comic viewer tell the list owner (DownloadList): the player was closed,
 * a comic title ("P") or page text ("S") changed, or the list rows need a redraw.
 */
public interface ItemListener {
    void finishPlayback();

    /**
     * type is "P" for a comic title or "S" for page text; data is the new text.
     */
    void setValue(String type, String data);

    void syncUI();
}
