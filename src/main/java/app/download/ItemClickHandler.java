/*
 * Routes taps on list rows to playback. Kinds 0 and 1 pass the item and its stored position
 * directly to the FileListAdapter's player listener. Kind 2 does the same but first rejects
 * expired items with a toast. Any other kind works on a PlaylistAdapter: it rejects expired items
 * the same way, then toggles the item's selection in edit mode or plays the stored position in the
 * player view.
 */
package app.download;

import app.actions.DownloadList;
import app.device.DeviceHelper;
import app.player.PlayerBridge;
import app.player.PlaylistAdapter;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;

import com.dalroza.aosdown.Player.QPlayerView;

import kotlin.jvm.internal.Intrinsics;

public final class ItemClickHandler implements View.OnClickListener {
    public final int kind;
    public final RecyclerView.Adapter owner;
    public final DownloadTask item;
    /**
     * The position is fixed at construction. If rows move without being rebound, it can refer to a
     * different item than the one tapped.
     */
    public final int position;

    public ItemClickHandler(FileListAdapter owner, DownloadTask item, int position, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.item = item;
        this.position = position;
    }

    /**
     * Sets the same fields with the first two parameters swapped and accepts any adapter. The
     * playlist branch needs a PlaylistAdapter here.
     */
    public ItemClickHandler(DownloadTask item, RecyclerView.Adapter owner, int position, int kind) {
        this.kind = kind;
        this.item = item;
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0: {
                FileListAdapter owner = (FileListAdapter) this.owner;
                DownloadTask item = this.item;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                Intrinsics.checkNotNullParameter(item, "$item");
                DownloadList listener = owner.player;
                if (listener != null) {
                    listener.playItem(item, this.position);
                    return;
                }
                return;
            }
            case 1: {
                FileListAdapter owner = (FileListAdapter) this.owner;
                DownloadTask item = this.item;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                Intrinsics.checkNotNullParameter(item, "$item");
                DownloadList listener = owner.player;
                if (listener != null) {
                    listener.playItem(item, this.position);
                    return;
                }
                return;
            }
            case 2: {
                DownloadTask item = this.item;
                FileListAdapter owner = (FileListAdapter) this.owner;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                // An item counts as expired when nothing has been downloaded (downloadedSize 0 or
                // less) and getExpiryState is non-zero. For example, size 0 with state 2 shows the
                // toast, while size 1024 with state 2 still plays.
                if (item.downloadedSize <= 0L && item.getExpiryState() != 0) {
                    DeviceHelper helper = DeviceHelper.instance;
                    if (helper == null) {
                        helper = new DeviceHelper();
                        DeviceHelper.instance = helper;
                    }
                    helper.showToast("만료된 콘텐츠 입니다.2");
                    return;
                }

                // With no player listener set, a tap on an item that is not expired does nothing.
                DownloadList listener = owner.player;
                if (listener != null) {
                    listener.playItem(item, this.position);
                }
                return;
            }
            default: {
                DownloadTask item = this.item;
                Intrinsics.checkNotNullParameter(item, "$item");
                PlaylistAdapter owner = (PlaylistAdapter) this.owner;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                if (item.downloadedSize <= 0L && item.getExpiryState() != 0) {
                    DeviceHelper helper = DeviceHelper.instance;
                    if (helper == null) {
                        helper = new DeviceHelper();
                        DeviceHelper.instance = helper;
                    }
                    helper.showToast("만료된 콘텐츠 입니다.1");
                    return;
                }

                PlayerBridge bridge = owner.playerBridge;
                if (bridge != null) {
                    QPlayerView player = bridge.player;
                    PlaylistAdapter playlistAdapter = player.m_playlistAdapter;
                    // Edit mode is read from the player's own m_playlistAdapter, which is also the
                    // adapter that gets refreshed, not from owner.
                    if (playlistAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("m_playlistAdapter");
                        throw null;
                    }

                    if (playlistAdapter.editMode) {
                        // XOR with true flips the ready flag. notifyDataSetChanged then rebinds
                        // every row so the selection mark follows.
                        item.ready ^= true;
                        playlistAdapter.notifyDataSetChanged();
                    } else {
                        // Outside edit mode, the position captured when the listener was built is
                        // the one played.
                        player.playAt(this.position);
                    }
                }
                return;
            }
        }
    }
}
