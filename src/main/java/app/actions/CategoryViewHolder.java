package app.actions;

import recycler.ViewHolder;

import android.view.View;
import android.widget.TextView;

public final class CategoryViewHolder extends ViewHolder {
    /**
     * Assigned by MultiModeAdapter right after inflation and null until then.
     */
    public TextView titleView;

    public CategoryViewHolder(View itemView) {
        super(itemView);
    }
}
