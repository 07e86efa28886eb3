/*
 * Adapts ItemTouchHelper gestures to an ItemMoveListener and reports binding-adapter positions for
 * each move step and for a swipe. Dragging is allowed only up and down, and long-press dragging is
 * turned off.
 */
package app.download;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class ItemTouchCallback extends ItemTouchHelper.Callback {
    public final ItemMoveListener itemMoveListener;

    public ItemTouchCallback(ItemMoveListener paramItemMoveListener) {
        Intrinsics.checkNotNullParameter(paramItemMoveListener, "itemMoveListener");
        this.itemMoveListener = paramItemMoveListener;
    }

    // Rows move up and down only; there is no swipe direction.
    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Called once for each row the dragged item passes. Returning true tells ItemTouchHelper
        // the move was applied, so the listener must reorder its data to match. Either position
        // can be RecyclerView.NO_POSITION (-1) while a layout is pending.
        this.itemMoveListener.onItemMoved(viewHolder.getBindingAdapterPosition(), target.getBindingAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        this.itemMoveListener.onItemSelected(viewHolder.getBindingAdapterPosition());
    }

    // Drags start from the row's order handle (DragTouchListener), not from a long press.
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }
}
