/*
 * Handles the start and stop buttons of a download row. A kind of 0 starts the download only when
 * DeviceHelper.flagI is set and the item is eligible. If the activity's count has reached
 * maxConcurrentDownloads, it ends the job through the item's notifier instead. Any other kind ends
 * the job through the notifier and clears selectionEnabled. The two paths switch downloadButton
 * and stopButton in opposite directions on the bound holder.
 */
package app.download;

import app.actions.DownloadList;
import app.device.DeviceHelper;

import android.view.View;

import com.dalroza.aosdown.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ItemActionListener implements View.OnClickListener {
    /**
     * 0 is the start action, and every other value is the stop action.
     */
    public final int kind;
    public final FileListAdapter adapter;
    public final DownloadTask item;
    public final DownloadViewHolder holder;

    public ItemActionListener(FileListAdapter adapter, DownloadTask item, DownloadViewHolder holder, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0: {
                FileListAdapter adapter = this.adapter;
                DownloadTask item = this.item;
                DownloadViewHolder holder = this.holder;
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                // When the adapter has no player listener the start action does nothing at all,
                // not even the button switch.
                DownloadList listener = adapter.player;
                if (listener != null) {
                    // DeviceHelper is a shared instance created on demand. Each access here
                    // creates and stores it if it is still null.
                    DeviceHelper helper = DeviceHelper.instance;
                    if (helper == null) {
                        helper = new DeviceHelper();
                        DeviceHelper.instance = helper;
                    }
                    if (!helper.flagI) {
                        DeviceHelper helper2 = DeviceHelper.instance;
                        if (helper2 == null) {
                            helper2 = new DeviceHelper();
                            DeviceHelper.instance = helper2;
                        }
                        helper2.showToast("로그인 후 이용해주세요.");
                    } else if (item.organization.equals("Y") || item.status == 1) {
                        MainActivity activity = listener.activity;
                        // The limit is inclusive. For example, with maxConcurrentDownloads 3 and a
                        // count of 3 the download is not started, and the job is marked finished
                        // and reported to its listener.
                        if (activity.countFinishedItems() >= activity.maxConcurrentDownloads) {
                            app.actions.DownloadTask job = item.notifier;
                            job.finished = true;
                            DownloadList target = job.listener;
                            if (target != null) {
                                target.onDownloadStateChanged(job.item);
                            }
                        } else {
                            item.startDownload();
                            // 8 is View.GONE and 0 is View.VISIBLE, so the start button hides and
                            // the stop button appears.
                            holder.downloadButton.setVisibility(8);
                            holder.stopButton.setVisibility(0);
                            FileListAdapter listAdapter = activity.listAdapter;
                            if (listAdapter == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("m_adapterListView");
                                throw null;
                            }
                            // selectionEnabled is set only after startDownload returns. The stop
                            // path sets it back to false.
                            listAdapter.selectionEnabled = true;
                        }
                    }
                }
                return;
            }
            default: {
                FileListAdapter adapter = this.adapter;
                DownloadTask item = this.item;
                DownloadViewHolder holder = this.holder;
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                DownloadList listener = adapter.player;
                if (listener != null) {
                    app.actions.DownloadTask job = item.notifier;
                    // This mirrors the limit branch above: mark the job finished, then notify its
                    // listener with the job's item if a listener is set.
                    job.finished = true;
                    DownloadList target = job.listener;
                    if (target != null) {
                        target.onDownloadStateChanged(job.item);
                    }
                    FileListAdapter listAdapter = listener.activity.listAdapter;
                    if (listAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("m_adapterListView");
                        throw null;
                    }
                    listAdapter.selectionEnabled = false;
                }
                // Unlike the start path, these visibility changes run even when the adapter has no
                // player listener.
                holder.stopButton.setVisibility(8);
                holder.downloadButton.setVisibility(0);
                return;
            }
        }
    }
}
