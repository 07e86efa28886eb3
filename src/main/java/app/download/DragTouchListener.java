/*
 * Starts a row drag when a finger first touches a view, for either the download list or the
 * playlist. A kind of 0 selects FileListAdapter with DownloadViewHolder, and any other value
 * selects PlaylistAdapter with PlaylistItemHolder. The drag is requested through result.startDrag
 * on a ResultHolder that the adapter holds. ItemTouchCallback turns off long-press dragging, so
 * rows are dragged from the view that carries this listener.
 */
package app.download;

import app.actions.ResultHolder;
import app.player.PlaylistAdapter;
import app.player.PlaylistItemHolder;

import androidx.recyclerview.widget.RecyclerView;

import android.view.MotionEvent;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class DragTouchListener implements View.OnTouchListener {
    /**
     * A kind of 0 takes the file-list casts and every other value falls to the playlist branch. If
     * kind does not match the adapter, the cast of target throws.
     */
    public final int kind;
    public final RecyclerView.Adapter target;
    public final RecyclerView.ViewHolder item;

    public DragTouchListener(RecyclerView.Adapter target, RecyclerView.ViewHolder item, int kind) {
        this.kind = kind;
        this.target = target;
        this.item = item;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (this.kind) {
            case 0: {
                FileListAdapter adapter = (FileListAdapter) this.target;
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                DownloadViewHolder this_with = (DownloadViewHolder) this.item;
                Intrinsics.checkNotNullParameter(this_with, "$this_with");
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ResultHolder dragListener = adapter.callback;
                    // The adapter's callback must be assigned before any row is touched. Otherwise
                    // the uninitialised-property exception is thrown.
                    if (dragListener == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("dragListener");
                        throw null;
                    }
                    dragListener.result.startDrag(this_with);
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs after the drag starts.
                return false;
            }
            default: {
                PlaylistAdapter adapter = (PlaylistAdapter) this.target;
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                PlaylistItemHolder this_with = (PlaylistItemHolder) this.item;
                Intrinsics.checkNotNullParameter(this_with, "$this_with");
                // Only ACTION_DOWN starts a drag. Moves and releases pass through untouched.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ResultHolder touchHelper = adapter.touchHelper;
                    if (touchHelper == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("dragListener");
                        throw null;
                    }
                    touchHelper.result.startDrag(this_with);
                }
                return false;
            }
        }
    }
}
