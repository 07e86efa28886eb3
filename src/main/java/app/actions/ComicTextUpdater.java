/*
 * Performs one comic-viewer update, chosen by kind, using the stored string. For kinds 0 to 5 the
 * string is a file path: kinds 2 to 5 show its base name in one of four title or message views,
 * kind 0 dispatches the base name as a "P" page event, and kind 1 rebuilds the activity's folder
 * list from disk. Any other kind, including negative values, treats the string as page text and
 * writes the page counter. Each branch reads views or helpers straight from activity fields, so
 * the field it uses must already be set when run() is called.
 */
package app.actions;

import android.widget.TextView;

import com.dalroza.aosdown.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import kotlin.jvm.internal.Intrinsics;
import comic.ComicFile;
import app.comicview.ComicPagerAdapter;

/**
 * 전달받은 경로나 문자열로 만화 뷰어 관련 작업을 종류(kind)별로 실행하는 Runnable.
 */
public final class ComicTextUpdater implements Runnable {

    /**
     * Selects the branch in run(). Values outside 0 to 5 fall through to the page-counter branch.
     */
    public final int kind;
    public final String path;
    public final MainActivity activity;

    /**
     * The two-argument form always builds a kind 1 task, which is the folder-list rebuild.
     */
    public ComicTextUpdater(MainActivity mainActivity, String str) {
        this.kind = 1;
        this.path = str;
        this.activity = mainActivity;
    }

    public ComicTextUpdater(MainActivity mainActivity, String str, int type) {
        this.kind = type;
        this.activity = mainActivity;
        this.path = str;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        String path = this.path;
        switch (this.kind) {
            case 0: {
                int defaultIndex = MainActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // A null path fails this check before the event is sent.
                Intrinsics.checkNotNullParameter(path, "$path");
                mainActivity.getComicHelper().getClass();
                // Only the base name of the path travels with the event, not its folder.
                String imgName = ComicFile.basename(path);
                mainActivity.getComicPageCallback().dispatchEvent("P", imgName);
                break;
            }
            case 1: {
                int defaultIndex = MainActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(path, "$path");
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // Takes everything before the last '/', so "/books/a/01.zip" gives "/books/a". A
                // path with no '/' makes lastIndexOf return -1, and substring then throws
                // StringIndexOutOfBoundsException.
                String nextFolderPath = path.substring(0, path.lastIndexOf("/"));
                Intrinsics.checkNotNullExpressionValue(nextFolderPath, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                // The open comic's folder is derived the same way, so the test below compares two
                // parent directories and ignores the file names.
                String currentFolderPath = mainActivity.getComicHelper().m_comicPath.substring(0, mainActivity.getComicHelper().m_comicPath.lastIndexOf("/"));
                Intrinsics.checkNotNullExpressionValue(currentFolderPath, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                // When the given path lies in the open comic's own folder, the list is emptied
                // instead of rebuilt.
                if (nextFolderPath.equals(currentFolderPath)) {
                    // Kind 1 runs on a worker thread; the list is changed on the UI thread, where
                    // it is read.
                    mainActivity.runOnUiThread(() -> mainActivity.comicFolderList.clear());
                    break;
                } else {
                    ArrayList<String> folders = new ArrayList<>();
                    // Only direct children of the folder are read. Plain files are skipped, and
                    // the folder itself is excluded by comparing path strings.
                    File[] listFiles = new File(nextFolderPath).listFiles();
                    Intrinsics.checkNotNullExpressionValue(listFiles, "File(path).listFiles()");
                    for (File file : listFiles) {
                        if (file.isDirectory() && !nextFolderPath.equals(file.toString())) {
                            String folderPath = file.toString();
                            Intrinsics.checkNotNullExpressionValue(folderPath, "file.toString()");
                            folders.add(folderPath);
                        }
                    }
                    // Plain string order, not numeric: "/books/10" sorts before "/books/9",
                    // because '1' is less than '9'.
                    Collections.sort(folders);
                    // The list is built locally and then swapped in whole on the UI thread. The UI
                    // therefore sees either the old list or the finished new one, never a
                    // half-filled one.
                    mainActivity.runOnUiThread(() -> mainActivity.comicFolderList = folders);
                    break;
                }
            }
            case 2: {
                int defaultIndex = MainActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // Kinds 2 to 5 differ only in the target view. Each sets the path's base name and
                // raises UninitializedPropertyAccessException if that view is still null.
                TextView textView = mainActivity.comicListTitleView;
                if (textView != null) {
                    mainActivity.getComicHelper().getClass();
                    textView.setText(ComicFile.basename(path));
                    break;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("m_comic_list_title");
                    throw null;
                }
            }
            case 3: {
                int defaultIndex = MainActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                TextView textView = mainActivity.comicFileTitleView;
                if (textView != null) {
                    mainActivity.getComicHelper().getClass();
                    textView.setText(ComicFile.basename(path));
                    break;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("m_comic_file_title");
                    throw null;
                }
            }
            case 4: {
                int defaultIndex = MainActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                TextView textView = mainActivity.comicAlertMsgView;
                if (textView != null) {
                    mainActivity.getComicHelper().getClass();
                    // This text becomes the resume prompt: the base name followed by a line asking
                    // whether to continue. MainUiTask kinds 23 and 24 overwrite the same view with
                    // folder-move questions.
                    textView.setText(ComicFile.basename(path).concat("\n이어서 보시겠습니까?"));
                    break;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("m_comic_message");
                    throw null;
                }
            }
            case 5: {
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                Intrinsics.checkNotNullParameter(path, "$data");
                TextView textView = mainActivity.comicTitleView;
                if (textView != null) {
                    mainActivity.getComicHelper().getClass();
                    textView.setText(ComicFile.basename(path));
                    break;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("m_comic_title");
                    throw null;
                }
            }
            default: {
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                Intrinsics.checkNotNullParameter(path, "$data");
                // Here the string is the current page label, not a path. For example, "3" with a
                // 12-page adapter shows "3 / 12". The page view is checked before the adapter.
                TextView textView = mainActivity.comicPageView;
                if (textView != null) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(path);
                    sb.append(" / ");
                    ComicPagerAdapter pagerAdapter = mainActivity.comicViewAdapter;
                    if (pagerAdapter != null) {
                        sb.append(pagerAdapter.getPageCount());
                        textView.setText(sb.toString());
                        break;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("m_adapterComicView");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("m_comic_page");
                    throw null;
                }
            }
        }
    }
}
