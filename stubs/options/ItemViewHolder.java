// Stand-in for ExoPlayer's StyledPlayerControlView.SettingViewHolder (package-private in
// exoplayer-ui 2.19.1): the settings-list row that app.actions.MultiModeAdapter kind 1 binds.
package options;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.StyledPlayerControlView;

/**
 * Finds the title, summary and icon views; host is ignored and, unlike the library holder, no
 * click listener is set.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final TextView summaryView;
    public final ImageView iconView;

    public ItemViewHolder(StyledPlayerControlView host, View itemView) {
        super(itemView);
        titleView = itemView.findViewById(com.google.android.exoplayer2.ui.R.id.exo_main_text);
        summaryView = itemView.findViewById(com.google.android.exoplayer2.ui.R.id.exo_sub_text);
        iconView = itemView.findViewById(com.google.android.exoplayer2.ui.R.id.exo_icon);
    }
}
