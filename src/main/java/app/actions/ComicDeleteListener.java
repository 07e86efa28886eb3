/*
 * Handles a long press by deleting the comic open in the activity and its resume file, then hiding
 * the comic screens and showing a toast. Nothing happens unless the comic path still exists on
 * disk.
 */
package app.actions;

import android.view.View;

import com.dalroza.aosdown.MainActivity;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;
import comic.ComicFile;
import app.device.DeviceHelper;

/**
 * 길게 누르면 현재 만화 파일과 이어보기 파일을 삭제하고 만화 화면을 닫습니다.
 */
public final class ComicDeleteListener implements View.OnLongClickListener {

    public final MainActivity activity;

    public ComicDeleteListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final boolean onLongClick(View it) {
        MainActivity activity = this.activity;
        int defaultIndex = MainActivity.DEFAULT_INDEX;
        Intrinsics.checkNotNullParameter(activity, "this$0");

        // Existence is checked on the full comic path, but the deletion goes through the activity
        // using only the file's base name.
        if (new File(activity.getComicHelper().m_comicPath).exists()) {
            activity.deleteDownloadedFile(ComicFile.basename(activity.getComicHelper().m_comicPath));
            File file = new File(activity.getContinueRootPath());
            if (file.exists()) {
                file.delete();
            }
            View view = activity.comicLayout;
            if (view != null) {
                view.setVisibility(View.GONE);
                activity.getComicListView().setVisibility(View.GONE);
                DeviceHelper deviceHelper = DeviceHelper.instance;
                if (deviceHelper == null) {
                    deviceHelper = new DeviceHelper();
                    DeviceHelper.instance = deviceHelper;
                }
                deviceHelper.showToast("데이터가 삭제되었습니다.");
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("m_comicView");
                throw null;
            }
        }
        // Returning true consumes the long press even when nothing was deleted, so Android does
        // not follow it with a normal click.
        return true;
    }
}
