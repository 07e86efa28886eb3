/*
 * Binds the player's playlist of download tasks to a RecyclerView and applies the drag callbacks
 * for removing and moving rows to that same list. Each row shows the task's file name, colored by
 * its state, plus a reorder handle that is visible only in edit mode. Touches on the handle go to
 * DragTouchListener, and taps on a row go to ItemClickHandler. After a move, the adapter updates
 * the player's playing index through playerBridge.
 */
package app.player;

import app.actions.ResultHolder;

import app.download.DownloadTask;
import app.download.DragTouchListener;
import app.download.ItemClickHandler;
import app.download.ItemMoveListener;

import androidx.recyclerview.widget.RecyclerView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalroza.aosdown.R;

import java.util.ArrayList;
import java.util.Collections;

public final class PlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemMoveListener {
    public final Context context;
    /**
     * The list is held by reference, so removals and swaps here change the caller's playlist.
     */
    public final ArrayList<DownloadTask> items;
    /**
     * Read on bind, so a change appears only after the rows are rebound.
     */
    public boolean editMode;
    /**
     * Assigned after construction; while it is null, moves leave the playing index alone.
     */
    public PlayerBridge playerBridge;
    public ResultHolder touchHelper;

    public PlaylistAdapter(Context context, ArrayList<DownloadTask> list) {
        super();
        this.context = context;
        this.items = list;
    }

    @Override
    public void onItemSelected(int position) {
        this.items.remove(position);
        this.notifyItemRangeRemoved(position, 1);
        // The rows after it are rebound, so their click handlers hold their new positions.
        this.notifyItemRangeChanged(position, this.items.size() - position);
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        Collections.swap(this.items, fromPosition, toPosition);
        this.notifyItemMoved(fromPosition, toPosition);
        // Every row between both ends is rebound so its click handler holds its current position;
        // e.g. moving 5 to 2 rebinds rows 2 to 5 (4 rows).
        this.notifyItemRangeChanged(Math.min(fromPosition, toPosition), Math.abs(fromPosition - toPosition) + 1);
        // keep the index of the playing item in step with its new position
        if (((DownloadTask) this.items.get(fromPosition)).cancelled) {
            PlayerBridge bridge = this.playerBridge;
            if (bridge != null) {
                bridge.player.setM_playIdx(fromPosition);
            }
            return;
        }
        if (((DownloadTask) this.items.get(toPosition)).cancelled) {
            PlayerBridge bridge = this.playerBridge;
            if (bridge != null) {
                bridge.player.setM_playIdx(toPosition);
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PlaylistItemHolder holder = (PlaylistItemHolder) viewHolder;
        DownloadTask item = (DownloadTask) this.items.get(position);
        if (!this.editMode) {
            holder.orderIcon.setVisibility(8);
        } else {
            holder.orderIcon.setVisibility(0);
        }
        // The handler captures the position at bind time, which is why removals and moves rebind
        // the rows after them.
        View.OnClickListener clickListener = new ItemClickHandler(item, this, position, 3);
        holder.itemView.setOnClickListener(clickListener);

        View.OnTouchListener touchListener = new DragTouchListener(this, holder, 1);
        holder.orderIcon.setOnTouchListener(touchListener);
        holder.titleView.setText(item.fileName);
        // Color precedence: a task with nothing downloaded and a non-zero expiry state comes
        // first, then a cancelled one, then the normal color.
        if (item.downloadedSize <= 0L && item.getExpiryState() != 0) {
            holder.titleView.setTextColor(this.context.getColor(2131100303));
        } else if (item.cancelled) {
            holder.titleView.setTextColor(this.context.getColor(2131100102));
        } else {
            holder.titleView.setTextColor(this.context.getColor(2131100327));
        }
        // Every bind stores the row's current position in the task's attempts field.
        item.attempts = position;
        if (item.ready) {
            holder.itemView.setBackgroundResource(2131230847);
        } else {
            holder.itemView.setBackgroundResource(2131230846);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row's child views are looked up once here rather than on each bind.
        View view = LayoutInflater.from(parent.getContext()).inflate(2131558527, parent, false);
        PlaylistItemHolder holder = new PlaylistItemHolder(view);
        View orderIcon = view.findViewById(R.id.iv_item_order);
        holder.orderIcon = (ImageView) orderIcon;
        View titleView = view.findViewById(R.id.tv_playlist_item_title);
        holder.titleView = (TextView) titleView;
        return holder;
    }
}
