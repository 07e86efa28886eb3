/*
 * Receives the from and to positions of each drag move, and the position of a swiped row.
 */
package app.download;

public interface ItemMoveListener {
    void onItemMoved(int paramInt1, int paramInt2);

    void onItemSelected(int paramInt);
}
