package app.player;

import listview.ItemViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder for one playlist row; both view fields are filled in by the adapter's
 * onCreateViewHolder, not by this constructor.
 */
public final class PlaylistItemHolder extends ItemViewHolder {
    public ImageView orderIcon;
    public TextView titleView;

    public PlaylistItemHolder(View view) {
        super(view);
    }
}
