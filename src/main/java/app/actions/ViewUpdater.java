/*
 * Performs one of four UI updates on the main activity, picked by mode. Modes 0 and 1 put an
 * unsupported-archive notice with a storage path into the alert text view, mode 2 refreshes the
 * whole download list, and any other mode toggles the comic info view. Each branch reads a
 * late-initialised activity field and throws UninitializedPropertyAccessException if that field is
 * still null.
 */
package app.actions;

import app.download.FileListAdapter;

import android.view.View;
import android.widget.TextView;

import com.dalroza.aosdown.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ViewUpdater implements Runnable {

    public final int mode;

    public final MainActivity activity;

    public ViewUpdater(MainActivity activity, int i) {
        this.mode = i;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                MainActivity mainActivity = this.activity;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // Modes 0 and 1 write the same notice and differ only in how the storage location
                // is named in the path line.
                TextView m_message = mainActivity.alertMsgView;
                if (m_message != null) {
                    m_message.setText("해당 압축 파일은 압축 해제를 지원하지 않습니다.\n아래 경로에서 직접 압축을 해제해 주시기를 바랍니다.\n\n경로 : 내장 저장공간/Download/FileDepot");
                    break;
                } else {
                    // The throw null below is never reached, because this call always throws.
                    Intrinsics.throwUninitializedPropertyAccessException("m_message");
                    throw null;
                }
            }
            case 1: {
                MainActivity mainActivity = this.activity;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                TextView m_message = mainActivity.alertMsgView;
                if (m_message != null) {
                    m_message.setText("해당 압축 파일은 압축 해제를 지원하지 않습니다.\n아래 경로에서 직접 압축을 해제해 주시기를 바랍니다.\n\n경로 : 내장 메모리/FileDepot");
                    break;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("m_message");
                    throw null;
                }
            }
            case 2: {
                MainActivity mainActivity = this.activity;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                FileListAdapter m_adapterListView = mainActivity.listAdapter;
                if (m_adapterListView != null) {
                    // Redraws every row at once, unlike the single-row updates in ListItemUpdater.
                    m_adapterListView.notifyDataSetChanged();
                    break;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("m_adapterListView");
                    throw null;
                }
            }
            default: {
                MainActivity mainActivity = this.activity;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // The toggle applies only while neither the comic list view nor the comic file
                // view is shown.
                if (!mainActivity.getComicListView().isShown() && !mainActivity.getComicFileView().isShown()) {
                    View view = mainActivity.comicViewInfoView;
                    if (view != null) {
                        // VISIBLE becomes GONE, and any other state, INVISIBLE included, becomes
                        // VISIBLE. Two runs therefore bring a visible view back to visible.
                        if (view.getVisibility() == View.VISIBLE) {
                            view = mainActivity.comicViewInfoView;
                            if (view != null) {
                                view.setVisibility(View.GONE);
                                break;
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("m_comicViewInfoView");
                                throw null;
                            }
                        } else {
                            view = mainActivity.comicViewInfoView;
                            if (view != null) {
                                view.setVisibility(View.VISIBLE);
                                break;
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("m_comicViewInfoView");
                                throw null;
                            }
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("m_comicViewInfoView");
                        throw null;
                    }
                }
                // Reached when the list view or the file view is shown, which leaves the info view
                // unchanged.
                break;
            }
        }
    }

}
