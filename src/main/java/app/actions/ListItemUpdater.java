/*
 * Refreshes one row of the main activity's download list, sometimes after re-reading storage
 * information. Every mode except 2 and 3 calls updateStorageInfo before the row refresh, while
 * modes 2 and 3 only refresh the row. The row position comes from the item's attempts field.
 */
package app.actions;

import app.download.DownloadTask;
import app.download.FileListAdapter;
import com.dalroza.aosdown.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ListItemUpdater implements Runnable {

    public final int mode;

    public final MainActivity activity;

    /**
     * Its attempts value is passed as the adapter position, so it must equal the row's current
     * index or a different row is redrawn.
     */
    public final DownloadTask item;

    public ListItemUpdater(MainActivity activity, DownloadTask item, int m) {
        this.mode = m;
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        DownloadTask i = this.item;
        MainActivity mainActivity = this.activity;
        switch (mode) {
            case 1 -> {
                // Fails fast with a Kotlin null-parameter exception if the activity or the item is
                // null, before any view work starts.
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                Intrinsics.checkNotNullParameter(i, "$item");
                int DEFAULT_INDEX = MainActivity.DEFAULT_INDEX;
                // This runs before the adapter check, so storage information is still updated even
                // when the adapter is missing and the throw below follows.
                mainActivity.updateStorageInfo();
                FileListAdapter m_adapterListView = mainActivity.listAdapter;
                // listAdapter is initialised late. While it is still null, this branch throws
                // UninitializedPropertyAccessException, and the throw null after that call is
                // never reached because the call always throws.
                if (m_adapterListView != null) {
                    m_adapterListView.notifyItemChanged(i.attempts);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("m_adapterListView");
                    throw null;
                }
            }
            case 2 -> {
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                Intrinsics.checkNotNullParameter(i, "$item");
                FileListAdapter m_adapterListView = mainActivity.listAdapter;
                if (m_adapterListView != null) {
                    m_adapterListView.notifyItemChanged(i.attempts);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException(
                            "m_adapterListView");
                    throw null;
                }
            }
            case 3 -> {
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                Intrinsics.checkNotNullParameter(i, "$item");
                FileListAdapter m_adapterListView = mainActivity.listAdapter;
                if (m_adapterListView != null) {
                    m_adapterListView.notifyItemChanged(i.attempts);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException(
                            "m_adapterListView");
                    throw null;
                }
            }
            default -> {
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                Intrinsics.checkNotNullParameter(i, "$item");
                int DEFAULT_INDEX = MainActivity.DEFAULT_INDEX;
                mainActivity.updateStorageInfo();
                FileListAdapter m_adapterListView = mainActivity.listAdapter;
                if (m_adapterListView != null) {
                    m_adapterListView.notifyItemChanged(i.attempts);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException(
                            "m_adapterListView");
                    throw null;
                }
            }
        }
    }

}
