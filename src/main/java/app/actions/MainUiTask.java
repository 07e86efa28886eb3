/*
 * Runs one of the actions numbered 0 to 28 on MainActivity, chosen by the integer kind. An
 * unlisted value behaves like a list refresh. Most kinds do small UI jobs: refresh the
 * download-list adapter, swap comic toolbar images or prompt texts, or show and hide views. Kinds
 * 18 and 19 push settings and device details into the WebView as JavaScript calls. Kind 9 builds
 * the download list at start-up, restoring saved tasks in one settings mode and offering to
 * resume. Kind 1 restyles the three list tabs according to the adapter's view mode, which kind 25
 * resets to 0. All state lives in activity fields, and a field that is still null raises
 * UninitializedPropertyAccessException named after that field.
 */
package app.actions;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalroza.aosdown.MainActivity;
import com.dalroza.aosdown.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;
import app.storage.AppStorage;
import androidx.appcompat.widget.AppCompatImageView;
import app.download.DownloadTask;
import app.download.FileListAdapter;
import app.download.ItemTouchCallback;
import app.device.DeviceHelper;
import app.measurement.tasks.AppSettings;

/**
 * MainActivity의 UI 작업을 종류(kind)별로 실행하는 Runnable.
 */
public final class MainUiTask implements Runnable {

    /**
     * Chooses the switch branch. Several values share identical work, so changing one case does
     * not change its twins.
     */
    public final int kind;
    public final MainActivity activity;

    /**
     * The instance only holds the kind and the activity. Nothing runs until run() is called,
     * typically through runOnUiThread as kind 25 does.
     */
    public MainUiTask(MainActivity owner, int type) {
        this.kind = type;
        this.activity = owner;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        switch (this.kind) {
            // Kinds 0, 4 to 8, 27, 28 and any unlisted value all do the same thing: redraw every
            // row of the download list through notifyDataSetChanged.
            case 28: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                RecyclerView.Adapter listAdapter = activity.listAdapter;
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                } else {
                    // Raises UninitializedPropertyAccessException naming the missing field. The
                    // throw null that follows is never reached, and the same pair closes every
                    // null check in this method.
                    Intrinsics.throwUninitializedPropertyAccessException("m_adapterListView");
                    throw null;
                }
                break;
            }
            case 27: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                RecyclerView.Adapter listAdapter = activity.listAdapter;
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("m_adapterListView");
                    throw null;
                }
                break;
            }
            // Kinds 26 and 16 are identical. Both start whatever download the activity has queued
            // as pending.
            case 26:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.startPendingDownload();
                break;
            // Returns the list to the download view and then starts the pending download, in that
            // order.
            case 25: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                FileListAdapter fileListAdapter = activity.listAdapter;
                if (fileListAdapter != null) {
                    // Mode 0 is the mode kind 1 styles as the download tab, with the "다운로드" title,
                    // so running kind 1 afterwards highlights the matching button.
                    fileListAdapter.viewMode = 0;
                    activity.showDownloadView(true);
                    // runOnUiThread runs kind 26 at once when already on the UI thread and
                    // otherwise posts it. Either way, the download starts only after
                    // showDownloadView(true) has returned.
                    activity.runOnUiThread(new MainUiTask(activity, 26));
                    break;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("m_adapterListView");
                    throw null;
                }
            }
            // Kinds 24 and 23 overwrite the comic alert message with the next-folder and
            // previous-folder questions. This is the same view in which ComicTextUpdater kind 4
            // writes the resume prompt.
            case 24: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                TextView textView = activity.comicAlertMsgView;
                if (textView != null) {
                    textView.setText("다음 폴더로 이동하시겠습니까?");
                    break;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("m_comic_message");
                    throw null;
                }
            }
            case 23: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                TextView textView = activity.comicAlertMsgView;
                if (textView != null) {
                    textView.setText("이전 폴더로 이동하시겠습니까?");
                    break;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("m_comic_message");
                    throw null;
                }
            }
            // Refreshes the category list, then the download list. A null category adapter throws
            // before the download list is touched.
            case 22: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                RecyclerView.Adapter categoryAdapter = activity.categoryAdapter;
                if (categoryAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("m_adapterCategoryView");
                    throw null;
                }
                categoryAdapter.notifyDataSetChanged();
                RecyclerView.Adapter listAdapter = activity.listAdapter;
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                    break;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("m_adapterListView");
                    throw null;
                }
            }
            // Only clears the player view's picture-in-picture flag. Nothing else is changed here.
            case 21:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.getPlayerView().setM_isPipmode(false);
                break;
            // Kinds 20 and 17 are identical. Both call showDownloadView(false), the opposite of
            // kind 25.
            case 20:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.showDownloadView(false);
                break;
            // Passes device details to the page as a JavaScript call:
            // setdeviceinfo('androidId','userAgentKey','modelSdk'). The model and SDK number are
            // joined with no separator, so model "ABC" on SDK 34 gives the third argument 'ABC34'.
            case 19: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                String MODEL = Build.MODEL;
                int sdkInt = Build.VERSION.SDK_INT;
                WebView webView = activity.getWebView();
                StringBuilder sb = new StringBuilder();
                sb.append("setdeviceinfo('");
                sb.append(activity.androidId);
                sb.append("','");
                sb.append(activity.userAgentKey);
                sb.append("','");
                sb.append((Object) MODEL);
                sb.append(sdkInt);
                sb.append("')");
                // WebView calls such as evaluateJavascript must run on the UI thread. The null
                // callback means any result the script returns is dropped.
                webView.evaluateJavascript(sb.toString(), null);
                break;
            }
            // Sends storage and switch settings to the page. Each boolean flag becomes "Y" or "N".
            // For example, an available size of 1048576 with flags true, false, true produces
            // setsetting('1048576','Y','N','Y','3.0.1').
            case 18: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // DeviceHelper and AppStorage are shared instances, created and stored here on
                // first use. Later callers then reuse the same objects.
                DeviceHelper deviceHelper = DeviceHelper.instance;
                if (deviceHelper == null) {
                    deviceHelper = new DeviceHelper();
                    DeviceHelper.instance = deviceHelper;
                }
                if (AppStorage.instance == null) {
                    AppStorage.instance = new AppStorage();
                }
                // Despite its local name, this value is the available size reported by AppStorage.
                // It is inserted into the script as a decimal number.
                long storedId = AppStorage.getInstance().getAvailableSize();
                String firstSetting = deviceHelper.flagJ ? "Y" : "N";
                String secondSetting = deviceHelper.flagK ? "Y" : "N";
                String thirdSetting = deviceHelper.flagL ? "Y" : "N";
                WebView webView = activity.getWebView();
                StringBuilder sb = new StringBuilder();
                sb.append("setsetting('");
                sb.append(storedId);
                sb.append("','");
                sb.append(firstSetting);
                sb.append("','");
                sb.append(secondSetting);
                sb.append("','");
                sb.append(thirdSetting);
                // The fifth argument is a fixed literal, closed together with the call's
                // parenthesis in one append.
                sb.append("','3.0.1')");
                webView.evaluateJavascript(sb.toString(), null);
                break;
            }
            case 17:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.showDownloadView(false);
                break;
            case 16: {
                int defaultIndex = MainActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.startPendingDownload();
                break;
            }
            // Resets all three comic toolbar buttons in order: div, conv, auto. A null button
            // stops the chain there, leaving the later buttons unchanged. The conv and auto images
            // match those set by kinds 3 and 12.
            case 15: {
                int defaultIndex = MainActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                AppCompatImageView divButton = activity.comicDivImageButton;
                if (divButton != null) {
                    divButton.setImageResource(2131231108);
                    AppCompatImageView convButton = activity.comicConvImageButton;
                    if (convButton != null) {
                        convButton.setImageResource(2131231107);
                        AppCompatImageView autoButton = activity.comicAutoImageButton;
                        if (autoButton != null) {
                            autoButton.setImageResource(2131231105);
                            break;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("m_ib_comic_auto");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("m_ib_comic_conv");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("m_ib_comic_div");
                    throw null;
                }
            }
            // 0 is View.VISIBLE and 8 is View.GONE. This shows the comic folder list and hides the
            // comic file view.
            case 14: {
                int defaultIndex = MainActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.getComicListView().setVisibility(0);
                activity.getComicFileView().setVisibility(8);
                break;
            }
            // Kinds 10 to 13 each set the auto button to a different drawable resource. Only the
            // most recent one stays visible, so the order of posted kinds decides the final image.
            case 13: {
                int defaultIndex = MainActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                AppCompatImageView autoButton = activity.comicAutoImageButton;
                if (autoButton != null) {
                    autoButton.setImageResource(2131231103);
                    break;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("m_ib_comic_auto");
                    throw null;
                }
            }
            case 12: {
                int defaultIndex = MainActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                AppCompatImageView autoButton = activity.comicAutoImageButton;
                if (autoButton != null) {
                    autoButton.setImageResource(2131231105);
                    break;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("m_ib_comic_auto");
                    throw null;
                }
            }
            case 11: {
                int defaultIndex = MainActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                AppCompatImageView autoButton = activity.comicAutoImageButton;
                if (autoButton != null) {
                    autoButton.setImageResource(2131231102);
                    break;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("m_ib_comic_auto");
                    throw null;
                }
            }
            case 10: {
                int defaultIndex = MainActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                AppCompatImageView autoButton = activity.comicAutoImageButton;
                if (autoButton != null) {
                    autoButton.setImageResource(2131231104);
                    break;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("m_ib_comic_auto");
                    throw null;
                }
            }
            // Start-up step. It hides the intro, builds the download list, optionally restores
            // saved downloads, wires the adapter and touch handling into the RecyclerView, and
            // only then handles the launch intent.
            case 9: {
                int defaultIndex = MainActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                View view = activity.introView;
                if (view != null) {
                    // 8 is View.GONE. If the intro field is still null, nothing below runs.
                    view.setVisibility(8);
                    View findViewById = activity.findViewById(R.id.rv);
                    Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById<RecyclerView>(R.id.rv)");
                    RecyclerView recyclerView = (RecyclerView) findViewById;
                    // The RecyclerView is kept in an activity field so that later steps and other
                    // kinds can reach it without another lookup.
                    activity.listRecyclerView = recyclerView;
                    // Passing null removes item animations from the list, so row changes are drawn
                    // directly.
                    recyclerView.setItemAnimator(null);
                    AppSettings appSettings = AppSettings.instance;
                    if (appSettings == null) {
                        appSettings = new AppSettings();
                        AppSettings.instance = appSettings;
                    }
                    // Only mode 1 restores saved downloads. Any other mode starts with whatever
                    // itemList already holds.
                    int mode = appSettings.mode;
                    // Restored tasks are appended to the activity's own itemList, the same list
                    // object passed to the FileListAdapter constructor below.
                    ArrayList items = activity.itemList;
                    int resumeIndex = -1;
                    if (mode == 1) {
                        // The shared DownloadList is created before its static readList() is
                        // called, which returns the saved list as JSON text.
                        if (DownloadList.instance == null) {
                            DownloadList.instance = new DownloadList();
                        }
                        String savedText = DownloadList.readList();
                        try {
                            // Malformed JSON, or a bad entry, lands in the empty catch. Tasks
                            // added before the bad entry remain in the list, and no resume prompt
                            // is shown because the check below is skipped.
                            JSONArray array = new JSONArray(savedText);
                            for (int index = 0; index < array.length(); index++) {
                                JSONObject jsonObject = array.getJSONObject(index);
                                DownloadTask downloadTask = new DownloadTask(activity);
                                Intrinsics.checkNotNullExpressionValue(jsonObject, "jsonObject");
                                // Each task restores its state from its JSON object and receives
                                // the activity's download callback before the status checks read
                                // it.
                                downloadTask.loadInfo(jsonObject);
                                downloadTask.setCallback(activity.downloadCallback);
                                // Status 7 tasks are loaded but left out of the list. Any status 1
                                // task marks the list as having something to resume.
                                if (downloadTask.status != 7) {
                                    items.add(downloadTask);
                                }
                                if (downloadTask.status == 1) {
                                    // Records the JSON index, which also counts skipped status 7
                                    // entries. Only the test against -1 uses it, so the exact
                                    // index does not matter.
                                    resumeIndex = index;
                                }
                            }
                            // 진행 중이던 다운로드가 있으면 이어 받을지 묻는다
                            if (resumeIndex != -1) {
                                DeviceHelper deviceHelper = DeviceHelper.instance;
                                if (deviceHelper == null) {
                                    deviceHelper = new DeviceHelper();
                                    DeviceHelper.instance = deviceHelper;
                                }
                                // The resume question appears only when this DeviceHelper switch
                                // is on. Otherwise, the restored tasks simply sit in the list.
                                if (deviceHelper.flagI) {
                                    // Kind 0 of DialogClickListener receives the answer. The
                                    // DismissListener is attached for when the dialog is
                                    // dismissed.
                                    DialogClickListener dialogClickListener = new DialogClickListener(activity, 0);
                                    DismissListener dismissListener = new DismissListener();
                                    DeviceHelper dialogHelper = DeviceHelper.instance;
                                    if (dialogHelper == null) {
                                        dialogHelper = new DeviceHelper();
                                        DeviceHelper.instance = dialogHelper;
                                    }
                                    dialogHelper.showConfirmDialog("하늘창고", "다운로드 가능한 컨텐츠가 있습니다.\n이어 받으시겠습니까?", dialogClickListener, dismissListener);
                                }
                            }
                        } catch (JSONException ignored) {
                        }
                    }
                    // The adapter is stored on the activity right away, because the later wiring
                    // and every refresh kind in this class read it from that field.
                    FileListAdapter fileListAdapter = new FileListAdapter(activity, items);
                    activity.listAdapter = fileListAdapter;
                    // ItemTouchHelper delivers drag and swipe gestures on the list rows to an
                    // ItemTouchCallback built over the same adapter.
                    ItemTouchCallback itemTouchCallback = new ItemTouchCallback(fileListAdapter);
                    ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
                    RecyclerView attachView = activity.listRecyclerView;
                    if (attachView != null) {
                        itemTouchHelper.attachToRecyclerView(attachView);
                        FileListAdapter adapter = activity.listAdapter;
                        if (adapter != null) {
                            // The adapter receives a ResultHolder wrapping the touch helper, and
                            // the activity's item-click callback as its player. The
                            // checkNotNullParameter call rejects a null callback before it is
                            // stored.
                            adapter.callback = new ResultHolder(itemTouchHelper);
                            DownloadList downloadList = activity.getItemClickCallback();
                            Intrinsics.checkNotNullParameter(downloadList, "callback");
                            adapter.player = downloadList;
                            RecyclerView managedView = activity.listRecyclerView;
                            if (managedView != null) {
                                // A LinearLayoutManager gives the default vertical, single-column
                                // list, and it is set before the adapter is attached.
                                managedView.setLayoutManager(new LinearLayoutManager(activity));
                                RecyclerView adapterView = activity.listRecyclerView;
                                if (adapterView != null) {
                                    FileListAdapter listAdapter = activity.listAdapter;
                                    if (listAdapter != null) {
                                        adapterView.setAdapter(listAdapter);
                                        // The launch intent is handled last, after the adapter is
                                        // attached, so any list work it triggers finds the view
                                        // fully wired.
                                        activity.handleViewIntent(activity.getIntent());
                                        break;
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("m_adapterListView");
                                        throw null;
                                    }
                                }
                                // These trailing throws belong to the nested null checks above, in
                                // reverse order: the RecyclerView read twice, the adapter, the
                                // RecyclerView again, and finally the intro view.
                                Intrinsics.throwUninitializedPropertyAccessException("m_recyclerListView");
                                throw null;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("m_recyclerListView");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("m_adapterListView");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("m_recyclerListView");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("m_introLayout");
                throw null;
            }
            case 8: {
                int defaultIndex = MainActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                RecyclerView.Adapter listAdapter = activity.listAdapter;
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                    break;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("m_adapterListView");
                    throw null;
                }
            }
            case 7: {
                int defaultIndex = MainActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                RecyclerView.Adapter listAdapter = activity.listAdapter;
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                    break;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("m_adapterListView");
                    throw null;
                }
            }
            case 6: {
                int defaultIndex = MainActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                RecyclerView.Adapter listAdapter = activity.listAdapter;
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                    break;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("m_adapterListView");
                    throw null;
                }
            }
            case 5: {
                int defaultIndex = MainActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                RecyclerView.Adapter listAdapter = activity.listAdapter;
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                    break;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("m_adapterListView");
                    throw null;
                }
            }
            case 4: {
                int defaultIndex = MainActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                RecyclerView.Adapter listAdapter = activity.listAdapter;
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                    break;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("m_adapterListView");
                    throw null;
                }
            }
            // Kinds 3 and 2 switch the conv button between two drawables. Kind 3's image is the
            // one kind 15 restores.
            case 3: {
                int defaultIndex = MainActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                AppCompatImageView convButton = activity.comicConvImageButton;
                if (convButton != null) {
                    convButton.setImageResource(2131231107);
                    break;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("m_ib_comic_conv");
                    throw null;
                }
            }
            case 2: {
                int defaultIndex = MainActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                AppCompatImageView convButton = activity.comicConvImageButton;
                if (convButton != null) {
                    convButton.setImageResource(2131231106);
                    break;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("m_ib_comic_conv");
                    throw null;
                }
            }
            // Restyles the three list tabs (download, storage, playlist) and the main title
            // according to the adapter's view mode.
            case 1: {
                int defaultIndex = MainActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Orange marks the selected tab's text. The two black values are the unselected
                // text colors.
                int selectedColor = Color.parseColor("#FF6D00");
                int normalColor = Color.parseColor("#000000");
                int playNormalColor = Color.parseColor("#000000");
                FileListAdapter fileListAdapter = activity.listAdapter;
                if (fileListAdapter != null) {
                    // Mode 0 selects the download tab, and mode 1 selects the storage tab. Any
                    // other value, such as 2, selects the playlist tab. Each branch sets the same
                    // five views, and mode 1 also sets a sixth.
                    int displayMode = fileListAdapter.viewMode;
                    if (displayMode == 0) {
                        TextView downButton = activity.downListButton;
                        if (downButton != null) {
                            // In all three branches, unselected buttons share one background
                            // drawable. Each mode gives its selected button a drawable of its own.
                            downButton.setBackground(activity.getDrawable(2131230844));
                            TextView saveButton = activity.saveListButton;
                            if (saveButton != null) {
                                saveButton.setBackground(activity.getDrawable(2131230842));
                                TextView playButton = activity.playListButton;
                                if (playButton != null) {
                                    playButton.setBackground(activity.getDrawable(2131230842));
                                    TextView downLabel = activity.downListButton;
                                    if (downLabel != null) {
                                        downLabel.setTextColor(selectedColor);
                                        TextView saveLabel = activity.saveListButton;
                                        if (saveLabel != null) {
                                            saveLabel.setTextColor(normalColor);
                                            TextView playLabel = activity.playListButton;
                                            if (playLabel != null) {
                                                playLabel.setTextColor(playNormalColor);
                                                TextView titleView = activity.mainTitleView;
                                                if (titleView != null) {
                                                    titleView.setText("다운로드");
                                                    break;
                                                } else {
                                                    Intrinsics.throwUninitializedPropertyAccessException("m_mainTitle");
                                                    throw null;
                                                }
                                            } else {
                                                Intrinsics.throwUninitializedPropertyAccessException("m_btn_playlist");
                                                throw null;
                                            }
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("m_btn_savelist");
                                            throw null;
                                        }
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("m_btn_downlist");
                                        throw null;
                                    }
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("m_btn_playlist");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("m_btn_savelist");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("m_btn_downlist");
                            throw null;
                        }
                    } else if (displayMode == 1) {
                        // Storage mode selects the middle button and uses the orange text for it.
                        TextView downButton = activity.downListButton;
                        if (downButton != null) {
                            downButton.setBackground(activity.getDrawable(2131230842));
                            TextView saveButton = activity.saveListButton;
                            if (saveButton != null) {
                                saveButton.setBackground(activity.getDrawable(2131230843));
                                TextView playButton = activity.playListButton;
                                if (playButton != null) {
                                    playButton.setBackground(activity.getDrawable(2131230842));
                                    TextView downLabel = activity.downListButton;
                                    if (downLabel != null) {
                                        downLabel.setTextColor(normalColor);
                                        TextView saveLabel = activity.saveListButton;
                                        if (saveLabel != null) {
                                            saveLabel.setTextColor(selectedColor);
                                            TextView playLabel = activity.playListButton;
                                            if (playLabel != null) {
                                                playLabel.setTextColor(playNormalColor);
                                                // Only storage mode touches the play-all button,
                                                // setting its label to "재생". The other modes leave
                                                // that label as it was.
                                                TextView playAllButton = activity.savePlayAllButton;
                                                if (playAllButton != null) {
                                                    playAllButton.setText("재생");
                                                    TextView titleView = activity.mainTitleView;
                                                    if (titleView != null) {
                                                        titleView.setText("보관함");
                                                        break;
                                                    } else {
                                                        Intrinsics.throwUninitializedPropertyAccessException("m_mainTitle");
                                                        throw null;
                                                    }
                                                } else {
                                                    Intrinsics.throwUninitializedPropertyAccessException("m_btn_savelist_playall");
                                                    throw null;
                                                }
                                            } else {
                                                Intrinsics.throwUninitializedPropertyAccessException("m_btn_playlist");
                                                throw null;
                                            }
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("m_btn_savelist");
                                            throw null;
                                        }
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("m_btn_downlist");
                                        throw null;
                                    }
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("m_btn_playlist");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("m_btn_savelist");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("m_btn_downlist");
                            throw null;
                        }
                    } else {
                        // The fallback branch covers every mode other than 0 and 1, and selects
                        // the playlist button.
                        TextView downButton = activity.downListButton;
                        if (downButton != null) {
                            downButton.setBackground(activity.getDrawable(2131230842));
                            TextView saveButton = activity.saveListButton;
                            if (saveButton != null) {
                                saveButton.setBackground(activity.getDrawable(2131230842));
                                TextView playButton = activity.playListButton;
                                if (playButton != null) {
                                    playButton.setBackground(activity.getDrawable(2131230845));
                                    TextView downLabel = activity.downListButton;
                                    if (downLabel != null) {
                                        downLabel.setTextColor(normalColor);
                                        TextView saveLabel = activity.saveListButton;
                                        if (saveLabel != null) {
                                            saveLabel.setTextColor(normalColor);
                                            TextView playLabel = activity.playListButton;
                                            if (playLabel != null) {
                                                playLabel.setTextColor(selectedColor);
                                                TextView titleView = activity.mainTitleView;
                                                if (titleView != null) {
                                                    titleView.setText("재생목록");
                                                    break;
                                                } else {
                                                    Intrinsics.throwUninitializedPropertyAccessException("m_mainTitle");
                                                    throw null;
                                                }
                                            } else {
                                                Intrinsics.throwUninitializedPropertyAccessException("m_btn_playlist");
                                                throw null;
                                            }
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("m_btn_savelist");
                                            throw null;
                                        }
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("m_btn_downlist");
                                        throw null;
                                    }
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("m_btn_playlist");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("m_btn_savelist");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("m_btn_downlist");
                            throw null;
                        }
                    }
                } else {
                    // With no adapter there is no view mode to read, so no tab is restyled before
                    // the exception.
                    Intrinsics.throwUninitializedPropertyAccessException("m_adapterListView");
                    throw null;
                }
            }
            case 0: {
                int defaultIndex = MainActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                RecyclerView.Adapter listAdapter = activity.listAdapter;
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                    break;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("m_adapterListView");
                    throw null;
                }
            }
            // Any kind outside 0 to 28 ends up here and only refreshes the download list.
            default: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                RecyclerView.Adapter listAdapter = activity.listAdapter;
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                    break;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("m_adapterListView");
                    throw null;
                }
            }
        }
    }
}
