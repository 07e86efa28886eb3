/*
 * Holds one playlist row's reorder handle and title view; PlaylistAdapter fills both fields right
 * after creating it.
 */
package app.player;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class PlaylistItemHolder extends RecyclerView.ViewHolder {
    public ImageView orderIcon;
    public TextView titleView;

    public PlaylistItemHolder(View view) {
        super(view);
    }
}
