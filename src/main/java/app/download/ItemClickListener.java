/*
 * Handles three tap actions chosen by kind. Kind 0 is a row tap in the file list: in view mode 1
 * or in edit mode it toggles the item's ready flag and, outside edit mode, shows or hides the
 * bottom save bar from the count of ready items. In view mode 2 it plays the item in the
 * activity's player view unless the item is expired. Kind 1 opens a downloaded file: a comic in
 * private storage, a refused archive type, an archive extracted on a TaskRunner, or an external
 * app through a FileProvider URI. Other kinds apply a category title as the list filter.
 */
package app.download;

import app.actions.CategoryViewHolder;
import app.actions.ComicTextUpdater;
import app.actions.DownloadList;
import app.actions.MainUiTask;
import app.actions.MultiModeAdapter;
import app.actions.TaskRunner;
import app.actions.ViewUpdater;
import app.device.DeviceHelper;
import app.storage.AppStorage;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.dalroza.aosdown.MainActivity;
import com.dalroza.aosdown.Player.QPlayerView;
import com.dalroza.aosdown.Util.UnZipFile;

import comic.ComicFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.Charsets;

import org.json.JSONArray;
import org.json.JSONException;

public final class ItemClickListener implements View.OnClickListener {
    /**
     * 0 is a row tap, 1 opens the file, and any other value applies a category filter. item is a
     * DownloadTask for 0 and 1, and a CategoryViewHolder otherwise.
     */
    public final int kind;
    public final RecyclerView.Adapter owner;
    public final Object item;

    public ItemClickListener(FileListAdapter owner, DownloadTask item, int kind) {
        this.kind = 1;
        this.owner = owner;
        this.item = item;
    }

    public ItemClickListener(RecyclerView.Adapter owner, Object item, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0: {
                FileListAdapter adapter = (FileListAdapter) this.owner;
                DownloadTask item = (DownloadTask) this.item;
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                // The whole row-tap action is skipped when the adapter has no player listener.
                DownloadList listener = adapter.player;
                if (listener != null) {
                    MainActivity activity = listener.activity;
                    FileListAdapter listAdapter = activity.listAdapter;
                    if (listAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("m_adapterListView");
                        throw null;
                    }
                    // The toggle path runs when viewMode is 1 or editMode is on. Mode 2 outside
                    // edit mode plays the item, and any other mode outside edit mode does nothing.
                    // For example, viewMode 0 with editMode off leaves the tap with no effect.
                    int displayMode = listAdapter.viewMode;
                    if (displayMode != 1 && !listAdapter.editMode) {
                        if (displayMode == 2) {
                            boolean expired = false;
                            // This uses the same expiry rule as ItemClickHandler: nothing
                            // downloaded and a non-zero expiry state.
                            if (item.downloadedSize <= 0 && item.getExpiryState() != 0) {
                                expired = true;
                            }
                            if (expired) {
                                DeviceHelper helper = DeviceHelper.instance;
                                if (helper == null) {
                                    helper = new DeviceHelper();
                                    DeviceHelper.instance = helper;
                                }
                                helper.showToast("만료된 콘텐츠 입니다.5");
                            } else {
                                // The row position is not used. The player looks up its own index
                                // for this item's fileIdx, then the player view is made visible
                                // and m_orien is enabled.
                                activity.getPlayerView().playAt(activity.getPlayerView().findIndexByFileIdx(item.fileIdx));
                                QPlayerView playerView = activity.getPlayerView();
                                playerView.setVisibility(0);
                                playerView.m_orien.enable();
                            }
                        }
                    } else {
                        // Items with organization "Y" toggle only in edit mode, and all other
                        // items toggle in either mode. For example, a "Y" item tapped in viewMode
                        // 1 with edit mode off keeps its ready flag.
                        if (item.organization.equals("Y")) {
                            FileListAdapter listAdapter1 = activity.listAdapter;
                            if (listAdapter1 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("m_adapterListView");
                                throw null;
                            }
                            if (listAdapter1.editMode) {
                                item.ready ^= true;
                            }
                        } else {
                            item.ready ^= true;
                        }
                        RecyclerView.Adapter listAdapter2 = activity.listAdapter;
                        if (listAdapter2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("m_adapterListView");
                            throw null;
                        }
                        // Rebinds every row so the ready marks match the flags after the toggle.
                        listAdapter2.notifyDataSetChanged();
                        FileListAdapter listAdapter3 = activity.listAdapter;
                        if (listAdapter3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("m_adapterListView");
                            throw null;
                        }
                        // The bottom bar is recalculated only outside edit mode.
                        if (!listAdapter3.editMode) {
                            // Counts ready items across the whole list. For an empty list last is
                            // -1, so the loop is skipped and the count is 0. For example, three
                            // items with two ready gives readyCount 2 and shows the bar.
                            int last = listAdapter3.items.size() - 1;
                            int readyCount;
                            if (last >= 0) {
                                int index = 0;
                                readyCount = 0;
                                while (true) {
                                    if (((DownloadTask) listAdapter3.items.get(index)).ready) {
                                        readyCount++;
                                    }
                                    if (index == last) {
                                        break;
                                    }
                                    index++;
                                }
                            } else {
                                readyCount = 0;
                            }
                            if (readyCount > 0) {
                                View saveListBottomView = activity.saveListBottomView;
                                if (saveListBottomView == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("m_saveListView_bottom");
                                    throw null;
                                }
                                // 0 (VISIBLE) when at least one item is ready, 8 (GONE) when none
                                // is.
                                saveListBottomView.setVisibility(0);
                            } else {
                                View saveListBottomView = activity.saveListBottomView;
                                if (saveListBottomView == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("m_saveListView_bottom");
                                    throw null;
                                }
                                saveListBottomView.setVisibility(8);
                            }
                        }
                    }
                }
                return;
            }
            case 1: {
                FileListAdapter adapter = (FileListAdapter) this.owner;
                DownloadTask item = (DownloadTask) this.item;
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                DownloadList listener = adapter.player;
                if (listener != null) {
                    // Two paths are built: s in the app's private Download directory, and path.element
                    // in shared storage, which the extractor and the external viewer use.
                    Ref.ObjectRef<String> path = new Ref.ObjectRef<>();
                    MainActivity activity = listener.activity;
                    // s is the comic viewer path, the fallback load path, and the second path
                    // handed to TaskRunner.
                    String s = activity.getFileStreamPath("Download").toString() + "/" + item.fileName;
                    int sdk = Build.VERSION.SDK_INT;
                    // On API 30 and above, path.element is under the external storage Download folder.
                    // Below 30 it uses AppStorage's rootPath. Both place a resource-named
                    // subfolder before the file name.
                    if (sdk >= 30) {
                        // path.element is assigned inside the equality test, so it is set before
                        // the comparison runs.
                        if (Intrinsics.areEqual(path.element = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/" + activity.getString(2131886140) + "/" + item.fileName, "")) {
                            return;
                        }
                    } else {
                        StringBuilder builder = new StringBuilder();
                        // The base is AppStorage's downloadPath, read from a shared instance that
                        // is created when it is still null.
                        AppStorage storage = AppStorage.instance;
                        if (storage == null) {
                            storage = new AppStorage();
                            AppStorage.instance = storage;
                        }
                        path.element = builder.append(storage.downloadPath).append('/').append(activity.getString(2131886140)).append('/').append(item.fileName).toString();
                    }
                    // onClick runs on the UI thread, so runOnUiThread executes MainUiTask with
                    // kind 15 immediately, before the resets below.
                    activity.runOnUiThread(new MainUiTask(activity, 15));
                    View pager = activity.comicPagerLayout;
                    if (pager == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("m_comicPagerView");
                        throw null;
                    }
                    // The pager layout and the view pager are both reset to a scale of 1.0 on each
                    // axis, so the next file starts unscaled.
                    pager.setScaleX(1.0f);
                    View pager1 = activity.comicPagerLayout;
                    if (pager1 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("m_comicPagerView");
                        throw null;
                    }
                    pager1.setScaleY(1.0f);
                    activity.getComicViewPager().setScaleX(1.0f);
                    activity.getComicViewPager().setScaleY(1.0f);
                    boolean hasSavedPages = false;
                    // pageDoubled and backPressedTime are cleared for the file being opened.
                    activity.pageDoubled = false;
                    activity.backPressedTime = 0;
                    ComicFile pathHelper = activity.getComicHelper();
                    pathHelper.getClass();
                    Intrinsics.checkNotNullParameter(s, "<set-?>");
                    // The viewer's path is set to the private copy s even when the file will be
                    // opened from path.element.
                    pathHelper.m_comicPath = s;
                    // The comic path is taken only when the file exists in the private Download
                    // directory. Every other file goes to the extension switch.
                    if (new File(activity.getFileStreamPath("Download").toString(), item.fileName).exists()) {
                        String continuePath = activity.getContinueRootPath();
                        File file = new File(continuePath);
                        if (file.exists()) {
                            // Saved pages count only when the continue file holds a JSON array
                            // with at least one entry. Invalid JSON is swallowed and treated as
                            // none. For example, "[]" gives length 0 and the comic loads normally.
                            String json = FilesKt.readText(file, Charsets.UTF_8);
                            try {
                                if (new JSONArray(json).length() > 0) {
                                    hasSavedPages = true;
                                }
                            } catch (JSONException e) {
                            }
                            if (hasSavedPages) {
                                // With saved pages, the resume prompt is prepared and shown with
                                // both buttons and the message view, and the method returns
                                // without loading the comic.
                                activity.runOnUiThread(new ComicTextUpdater(activity, s, 4));
                                View cancelContinueButton = activity.comicAlertCancelContinueButton;
                                if (cancelContinueButton == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("m_btn_comic_ms_cancel_continue");
                                    throw null;
                                }
                                cancelContinueButton.setVisibility(0);
                                View continueButton = activity.comicAlertContinueButton;
                                if (continueButton == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("m_btn_comic_ms_continue");
                                    throw null;
                                }
                                continueButton.setVisibility(0);
                                activity.getMessageComicView().setVisibility(0);
                                return;
                            }
                        }
                        // Reached when there is no continue file or it lists no pages. s is loaded
                        // directly with the flag set to true.
                        activity.loadComicFolderDefault(s, true);
                    } else {
                        String fileName = item.fileName;
                        // The extension is the text after the last dot. A name with no dot yields
                        // the whole name, because lastIndexOf returns -1 and substring starts at
                        // 0. Locale.ROOT keeps the upper-casing independent of the device
                        // language. For example, "a.b.zip" gives "ZIP".
                        String ext = fileName.substring(fileName.lastIndexOf(".") + 1);
                        Intrinsics.checkNotNullExpressionValue(ext, "this as java.lang.String).substring(startIndex)");
                        String extUpper = ext.toUpperCase(Locale.ROOT);
                        Intrinsics.checkNotNullExpressionValue(extUpper, "this as java.lang.String).toUpperCase(Locale.ROOT)");
                        switch (extUpper) {
                            case "7Z":
                            case "ALZ":
                            case "EGG":
                            case "RAR":
                                // These archive types are not extracted here. ViewUpdater kind 0
                                // runs on API 29 and above and kind 1 below, then the message view
                                // is shown.
                                if (sdk >= 29) {
                                    activity.runOnUiThread(new ViewUpdater(activity, 0));
                                } else {
                                    activity.runOnUiThread(new ViewUpdater(activity, 1));
                                }
                                activity.getMessageView().setVisibility(0);
                                return;
                            case "TAR":
                                // TAR and ZIP start extraction on a new TaskRunner thread. It
                                // receives the item, the path holder and s, and its last argument
                                // is 1 for TAR and 0 for ZIP.
                                new TaskRunner(item, path, s, 1).start();
                                return;
                            case "ZIP":
                                new TaskRunner(item, path, s, 0).start();
                                return;
                            default:
                                try {
                                    // FileProvider.getUriForFile throws when path.element is
                                    // outside the provider's configured directories. That
                                    // exception lands in the catch below, as do a missing file
                                    // viewer and other errors.
                                    Intent intent = new Intent("android.intent.action.VIEW");
                                    intent.addCategory("android.intent.category.DEFAULT");
                                    Uri uri = FileProvider.getUriForFile(activity.getActivityContext(), "com.dalroza.aosdown.fileprovider", new File(path.element));
                                    Intrinsics.checkNotNullExpressionValue(uri, "getUriForFile(m_context,…rovider\", File(filePath))");
                                    UnZipFile extensions = UnZipFile.getInstance();
                                    if (extensions == null) {
                                        extensions = UnZipFile.getInstance();
                                    }
                                    // The UnZipFile singleton is created on first use. Its m_extension list is searched for
                                    // the upper-cased extension.
                                    int indexOf = extensions.m_extension.indexOf(extUpper);
                                    // Image extensions open as images, everything else by its own MIME type
                                    boolean isImage = false;
                                    if (indexOf >= 0) {
                                        UnZipFile extensions1 = UnZipFile.getInstance();
                                        if (extensions1 == null) {
                                            extensions1 = UnZipFile.getInstance();
                                        }
                                        isImage = extUpper.equals(extensions1.m_extension.get(indexOf));
                                    }
                                    if (isImage) {
                                        intent.setDataAndType(uri, "image/*");
                                    } else {
                                        switch (extUpper) {
                                            case "DOCX":
                                            case "DOC":
                                                intent.setDataAndType(uri, "application/msword");
                                                break;
                                            case "HWP":
                                                intent.setDataAndType(uri, "application/haansofthwp");
                                                break;
                                            case "MP3":
                                                intent.setDataAndType(uri, "audio/*");
                                                break;
                                            case "PDF":
                                                intent.setDataAndType(uri, "application/pdf");
                                                break;
                                            case "PPTX":
                                            case "PPT":
                                                intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
                                                break;
                                            case "TXT":
                                                intent.setDataAndType(uri, "text/*");
                                                break;
                                            case "XLSX":
                                            case "XLS":
                                                intent.setDataAndType(uri, "application/vnd.ms-excel");
                                                break;
                                            default:
                                                intent.setDataAndType(uri, "application/*");
                                                break;
                                        }
                                    }
                                    // 1073741824 is Intent.FLAG_ACTIVITY_NO_HISTORY. 1 is
                                    // FLAG_GRANT_READ_URI_PERMISSION, which lets the receiving app
                                    // read the content URI.
                                    intent.addFlags(1073741824);
                                    intent.addFlags(1);
                                    activity.startActivity(intent);
                                    return;
                                } catch (Exception e) {
                                    DeviceHelper helper = DeviceHelper.instance;
                                    if (helper == null) {
                                        helper = new DeviceHelper();
                                        DeviceHelper.instance = helper;
                                    }
                                    helper.showToast("연결 가능한 앱이 설치되지 않았습니다.");
                                    return;
                                }
                        }
                    }
                }
                return;
            }
            default: {
                MultiModeAdapter adapter = (MultiModeAdapter) this.owner;
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                CategoryViewHolder this_with = (CategoryViewHolder) this.item;
                Intrinsics.checkNotNullParameter(this_with, "$this_with");
                // adapter.owner must hold a DownloadList. A null value throws the
                // uninitialised-property exception.
                DownloadList listener = (DownloadList) adapter.owner;
                if (listener == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("dragListener");
                    throw null;
                }
                // The tapped category's visible title is the filter key. It is stored in
                // categoryAdapter.icons and listAdapter.filterType, then MainUiTask with kind 22
                // runs, immediately, because this is already the UI thread.
                String s = this_with.titleView.getText().toString();
                Intrinsics.checkNotNullParameter(s, "data");
                MainActivity activity = listener.activity;
                MultiModeAdapter categoryAdapter = activity.categoryAdapter;
                if (categoryAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("m_adapterCategoryView");
                    throw null;
                }
                categoryAdapter.icons = s;
                FileListAdapter listAdapter = activity.listAdapter;
                if (listAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("m_adapterListView");
                    throw null;
                }
                listAdapter.filterType = s;
                activity.runOnUiThread(new MainUiTask(activity, 22));
                return;
            }
        }
    }
}
