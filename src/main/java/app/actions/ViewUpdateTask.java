/*
 * Runnable that changes one part of the activity's UI, chosen by action, with value used as a
 * visibility constant or a list position. Action 0 sets the comic layout's visibility. Action 2
 * returns the file list to view mode 0 and scrolls to a position. Action 1 reposts itself as
 * action 3, and any action other than 0, 1 and 2 sets the loading view's visibility.
 */
package app.actions;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.download.FileListAdapter;

import com.dalroza.aosdown.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ViewUpdateTask implements Runnable {
    public final int action;

    public final MainActivity activity;

    public final int value;

    public ViewUpdateTask(MainActivity mainActivity, int value, int action) {
        this.action = action;
        this.activity = mainActivity;
        this.value = value;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int value = this.value;
        MainActivity mainActivity = this.activity;
        switch (this.action) {
            case 0: {
                int defaultIndex = MainActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                View comicView = mainActivity.comicLayout;
                if (comicView != null) {
                    comicView.setVisibility(value);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("m_comicView");
                    throw null;
                }
            }
            // Posts a new task with action 3, which lands in the default branch, through
            // runOnUiThread. That call runs it at once when already on the UI thread and queues it
            // otherwise.
            case 1: {
                int defaultIndex = MainActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                mainActivity.runOnUiThread(new ViewUpdateTask(mainActivity, value, 3));
                return;
            }
            // Switches the adapter to view mode 0 and shows the download view, then scrolls
            // smoothly only when value is below the item count. With 5 items, value 4 scrolls and
            // value 5 does nothing.
            case 2: {
                int defaultIndex = MainActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                FileListAdapter fileListAdapter = mainActivity.listAdapter;
                if (fileListAdapter != null) {
                    fileListAdapter.viewMode = 0;
                    mainActivity.showDownloadView(true);
                    if (value < mainActivity.itemList.size()) {
                        RecyclerView recyclerView = mainActivity.listRecyclerView;
                        if (recyclerView != null) {
                            recyclerView.smoothScrollToPosition(value);
                            return;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("m_recyclerListView");
                            throw null;
                        }
                    }
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("m_adapterListView");
                throw null;
            }
            // Also reached from action 1 by way of action 3.
            default: {
                int defaultIndex = MainActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                View loadingView = mainActivity.loadingView;
                if (loadingView != null) {
                    loadingView.setVisibility(value);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("m_loadingView");
                    throw null;
                }
            }
        }
    }
}
