/*
 * Row holder whose titleView field is filled in by MultiModeAdapter after it inflates the row.
 */
package app.actions;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.TextView;

public final class CategoryViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;

    public CategoryViewHolder(View itemView) {
        super(itemView);
    }
}
