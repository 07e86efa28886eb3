package app.actions;

import androidx.recyclerview.widget.ItemTouchHelper;

/**
 * Wraps one ItemTouchHelper in a final field.
 */
public final class ResultHolder {

    public final ItemTouchHelper result;

    public ResultHolder(ItemTouchHelper i) {
        this.result = i;
    }

}
