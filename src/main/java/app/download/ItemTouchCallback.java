package app.download;

import Z.q_2;

import kotlin.jvm.internal.Intrinsics;

/**
 * Touch-helper callback that forwards moves and selections to the listener it is given.
 */
public final class ItemTouchCallback extends q_2 {
    public final ItemMoveListener itemMoveListener;

    public ItemTouchCallback(ItemMoveListener paramItemMoveListener) {
        Intrinsics.checkNotNullParameter(paramItemMoveListener, "itemMoveListener");
        this.itemMoveListener = paramItemMoveListener;
        // Starts the inherited field at -1 before any drag has happened.
        this.a = -1;
    }
}
