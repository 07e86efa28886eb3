/*
 * Routes download and player events to the main activity and stores the download list and playlist
 * as JSON files under the DeviceHelper data path. Download callbacks post a ListItemUpdater to the
 * UI thread, and completion and failure also ask the activity to start the next pending download.
 * playItem, closePlayer and the ItemListener methods work through the activity's player view.
 * saveList and savePlaylist write the same DownloadTask fields under the same keys, one to
 * list.json and one to playlist.json, and readList reads list.json back as text. The shared static
 * instance is created lazily with the no-argument constructor, which leaves activity null.
 */
package app.actions;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import com.dalroza.aosdown.MainActivity;
import com.dalroza.aosdown.Player.QPlayerView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.device.DeviceHelper;
import app.download.DownloadTask;
import app.download.FileListAdapter;
import app.player.ItemListener;

import kotlin.collections.ArraysKt;
import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public final class DownloadList implements ItemListener {
    /**
     * Shared instance, created on demand by getInstance and by several methods below without
     * setting activity.
     */
    public static DownloadList instance;
    /**
     * Activity that event and UI calls are routed to; the instance methods dereference it without
     * a null check.
     */
    public MainActivity activity;

    public DownloadList(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    /**
     * Creates the shared instance on the first call, so its activity is null at that point.
     */
    public static DownloadList getInstance() {
        if (instance == null) {
            instance = new DownloadList();
        }
        return instance;
    }

    /**
     * Makes sure the DeviceHelper singleton exists before asking for the data path, then returns
     * list.json as UTF-8 text, or an empty string when the file does not exist.
     */
    public static String readList() {
        StringBuilder builder = new StringBuilder();
        if (DeviceHelper.instance == null) {
            DeviceHelper.instance = new DeviceHelper();
        }
        String path = builder.append(DeviceHelper.getDataPath()).append("/list.json").toString();
        File file = new File(path);
        if (!file.exists()) {
            return "";
        }
        return FilesKt.readText(file, Charsets.UTF_8);
    }

    /**
     * In view mode 2, position is treated as an index into the player's playlist and played
     * directly. In any other mode, the item is appended to the playlist, looked up again by
     * fileIdx, played, and the updated playlist is saved to playlist.json. A ViewUpdater action 2
     * refresh is posted in both cases.
     */
    public void playItem(DownloadTask item, int position) {
        MainActivity mainActivity = this.activity;
        FileListAdapter fileListAdapter = mainActivity.listAdapter;
        // listAdapter must already be set, or the Kotlin uninitialized-property exception is
        // thrown.
        if (fileListAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("m_adapterListView");
            throw null;
        }
        boolean playing;
        if (fileListAdapter.viewMode == 2) {
            playing = mainActivity.getPlayerView().playAt(position);
        } else {
            mainActivity.getPlayerView().addToPlayList(item);
            playing = mainActivity.getPlayerView().playAt(mainActivity.getPlayerView().findIndexByFileIdx(item.fileIdx));
            if (instance == null) {
                instance = new DownloadList();
            }
            savePlaylist(mainActivity.getPlayerView().getM_playList());
        }
        mainActivity.runOnUiThread(new ViewUpdater(mainActivity, 2));
        // Only when playAt returned false is the player view made visible (0 is View.VISIBLE) and
        // its orientation listener enabled.
        if (!playing) {
            QPlayerView playerView = mainActivity.getPlayerView();
            playerView.setVisibility(0);
            playerView.m_orien.enable();
        }
    }

    /**
     * Hides the player (8 is View.GONE), stops its orientation listener, and writes the activity's
     * item list to list.json.
     */
    public void closePlayer() {
        MainActivity mainActivity = this.activity;
        QPlayerView playerView = mainActivity.getPlayerView();
        playerView.setVisibility(8);
        playerView.m_orien.disable();
        if (instance == null) {
            instance = new DownloadList();
        }
        saveList(mainActivity.itemList);
    }

    // Returns the file size when withSize is set, otherwise the file's content URI.
    public String findFileUri(String pFileName, boolean withSize) {
        Intrinsics.checkNotNullParameter(pFileName, "pFileName");
        new ContentValues();
        String[] baseProjection = {"_id", "_display_name"};
        // The _size column is added only when it will be read below.
        String[] projection = withSize ? new String[]{"_id", "_display_name", "_size"} : baseProjection;
        String selection;
        String[] selectionArgs;
        // For any name other than list.json and playlist.json, rows must have a relative_path
        // containing a string resource value and an exact display name. The two JSON names are
        // matched on display name alone through LIKE, with no wildcards added.
        if (!pFileName.equals("list.json") && !pFileName.equals("playlist.json")) {
            StringBuilder builder = new StringBuilder("%");
            Context context = this.activity;
            if (context == null) {
                Intrinsics.throwUninitializedPropertyAccessException("m_context");
                throw null;
            }
            // The array order matches the two placeholders: the pattern built as "%" + resource +
            // "%" first, then pFileName.
            selectionArgs = (String[]) ArraysKt.plus(new String[]{builder.append(context.getString(2131886140)).append('%').toString()},
                    new String[]{pFileName});
            selection = "relative_path LIKE?AND _display_name=?";
        } else {
            selectionArgs = new String[]{pFileName};
            selection = "_display_name LIKE?";
        }
        Context context = this.activity;
        if (context == null) {
            Intrinsics.throwUninitializedPropertyAccessException("m_context");
            throw null;
        }
        // Rows are sorted newest first by date_modified, so when several files match, only the
        // most recent one is used.
        Cursor cursor = context.getContentResolver().query(MediaStore.Downloads.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, "date_modified DESC");
        String size = "";
        // A null cursor or an empty result skips to the empty-string return in both modes.
        if (cursor != null && cursor.moveToFirst()) {
            Uri uri;
            try {
                int idColumn = cursor.getColumnIndexOrThrow("_id");
                int nameColumn = cursor.getColumnIndexOrThrow("_display_name");
                long id = cursor.getLong(idColumn);
                cursor.getString(nameColumn);
                if (withSize) {
                    // The size is returned as its decimal text, so a 1048576-byte file yields
                    // "1048576".
                    size = String.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow("_size")));
                }
                // The content URI is the Downloads collection URI with the row id appended, so id
                // 42 ends in /42.
                uri = ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, id);
            } catch (Throwable e) {
                try {
                    throw e;
                } finally {
                    CloseableKt.closeFinally(cursor, e);
                }
            }
            CloseableKt.closeFinally(cursor, null);
            cursor.close();
            if (withSize) {
                return size.toString();
            }
            return String.valueOf(uri);
        }
        if (cursor != null) {
            cursor.close();
        }
        return "";
    }

    /**
     * Type "P" maps to ComicTextUpdater action 5 and type "S" to action 6, both run on the UI
     * thread with data; any other type does nothing.
     */
    public void dispatchEvent(String type, String data) {
        Intrinsics.checkNotNullParameter(data, "data");
        boolean isPlay = type.equals("P");
        MainActivity mainActivity = this.activity;
        if (isPlay) {
            mainActivity.runOnUiThread(new ComicTextUpdater(mainActivity, data, 5));
        } else if (type.equals("S")) {
            mainActivity.runOnUiThread(new ComicTextUpdater(mainActivity, data, 6));
        }
    }

    /**
     * The ItemListener callbacks delegate to closePlayer, dispatchEvent, and a ViewUpdater action
     * 2 refresh on the UI thread.
     */
    @Override
    public void finishPlayback() {
        closePlayer();
    }

    @Override
    public void setValue(String type, String data) {
        dispatchEvent(type, data);
    }

    @Override
    public void syncUI() {
        this.activity.runOnUiThread(new ViewUpdater(this.activity, 2));
    }

    /**
     * Unless organization is "Y", the file at cacheDir/fileName is passed to the media scanner as
     * video/mp4. The list row is then refreshed with ListItemUpdater action 4, and the activity
     * starts its next pending download.
     */
    public void onDownloadComplete(DownloadTask item) {
        Intrinsics.checkNotNullParameter(item, "item");
        if (!item.organization.equals("Y")) {
            DeviceHelper deviceHelper = DeviceHelper.instance;
            if (deviceHelper == null) {
                deviceHelper = new DeviceHelper();
                DeviceHelper.instance = deviceHelper;
            }
            String dir = item.cacheDir;
            String fileName = item.fileName;
            File file = new File(dir, fileName);
            // DeviceHelper.context must already be initialized, or the uninitialized-property
            // exception is thrown before any scan.
            MainActivity context = deviceHelper.context;
            if (context == null) {
                Intrinsics.throwUninitializedPropertyAccessException("m_context");
                throw null;
            }
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"video/mp4"}, null);
        }
        MainActivity mainActivity = this.activity;
        mainActivity.runOnUiThread(new ListItemUpdater(mainActivity, item, 4));
        mainActivity.startPendingDownload();
    }

    /**
     * A failure refreshes the row with action 1 and, as on completion, advances the queue so the
     * remaining downloads still start.
     */
    public void onDownloadFailed(DownloadTask item) {
        Intrinsics.checkNotNullParameter(item, "item");
        MainActivity mainActivity = this.activity;
        mainActivity.runOnUiThread(new ListItemUpdater(mainActivity, item, 1));
        mainActivity.startPendingDownload();
    }

    /**
     * Progress and state changes only refresh the row, with actions 3 and 2, and never advance the
     * queue.
     */
    public void onDownloadProgress(DownloadTask item) {
        Intrinsics.checkNotNullParameter(item, "item");
        MainActivity mainActivity = this.activity;
        mainActivity.runOnUiThread(new ListItemUpdater(mainActivity, item, 3));
    }

    public void onDownloadStateChanged(DownloadTask item) {
        Intrinsics.checkNotNullParameter(item, "item");
        MainActivity mainActivity = this.activity;
        mainActivity.runOnUiThread(new ListItemUpdater(mainActivity, item, 2));
    }

    /**
     * A start refreshes the row with action 0.
     */
    public void onDownloadStarted(DownloadTask item) {
        Intrinsics.checkNotNullParameter(item, "item");
        MainActivity mainActivity = this.activity;
        mainActivity.runOnUiThread(new ListItemUpdater(mainActivity, item, 0));
    }

    /**
     * MessageRunner action 0 is built without any reference to the activity and is run on its UI
     * thread.
     */
    public void refreshList() {
        MessageRunner task = new MessageRunner(0);
        this.activity.runOnUiThread(task);
    }

    /**
     * Writes every DownloadTask in itemList as one JSON object in an array and overwrites
     * list.json with it; an empty list writes "[]". Any exception, including a failed cast of an
     * element to DownloadTask, is caught and ignored, so the caller gets no sign of failure.
     */
    public static void saveList(ArrayList itemList) {
        Intrinsics.checkNotNullParameter(itemList, "itemList");
        try {
            JSONArray jsonArray = new JSONArray();
            // last is size - 1, so an empty list gives -1 and skips the loop; otherwise index runs
            // 0 through last inclusive, so three items write indices 0, 1 and 2.
            int last = itemList.size() - 1;
            if (last >= 0) {
                int index = 0;
                while (true) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("imgurl", ((DownloadTask) itemList.get(index)).imageUrl);
                    jsonObject.put("userid", ((DownloadTask) itemList.get(index)).userId);
                    jsonObject.put("boardidx", ((DownloadTask) itemList.get(index)).boardIdx);
                    // totalSize and currentPlayTime go through String.valueOf, so they are stored
                    // as JSON strings.
                    jsonObject.put("size", String.valueOf(((DownloadTask) itemList.get(index)).totalSize));
                    jsonObject.put("file_name", ((DownloadTask) itemList.get(index)).fileName);
                    jsonObject.put("fileidx", ((DownloadTask) itemList.get(index)).fileIdx);
                    jsonObject.put("buyid", ((DownloadTask) itemList.get(index)).buyId);
                    jsonObject.put("adult", ((DownloadTask) itemList.get(index)).adult);
                    jsonObject.put("expiredate", ((DownloadTask) itemList.get(index)).expireDate);
                    jsonObject.put("duration", ((DownloadTask) itemList.get(index)).duration);
                    jsonObject.put("w", ((DownloadTask) itemList.get(index)).width);
                    jsonObject.put("h", ((DownloadTask) itemList.get(index)).height);
                    jsonObject.put("cate", ((DownloadTask) itemList.get(index)).category);
                    jsonObject.put("cate2", ((DownloadTask) itemList.get(index)).subCategory);
                    jsonObject.put("cursize", ((DownloadTask) itemList.get(index)).downloadedSize);
                    jsonObject.put("org", ((DownloadTask) itemList.get(index)).organization);
                    jsonObject.put("hash", ((DownloadTask) itemList.get(index)).hash);
                    jsonObject.put("currentplaytime", String.valueOf(((DownloadTask) itemList.get(index)).currentPlayTime));
                    jsonArray.put(jsonObject);
                    if (index == last) {
                        break;
                    }
                    index++;
                }
            }
            String json = jsonArray.toString();
            Intrinsics.checkNotNullExpressionValue(json, "jsonArray.toString()");
            StringBuilder builder = new StringBuilder();
            if (DeviceHelper.instance == null) {
                DeviceHelper.instance = new DeviceHelper();
            }
            String path = builder.append(DeviceHelper.getDataPath()).append('/').append("list.json").toString();
            File file = new File(path);
            // When list.json is missing, the data directory is created first so the write has a
            // parent. The path is split at its last slash: a data path /a/b/data gives parentPath
            // /a/b and dirName /data, so mkdirs creates /a/b/data. A path with no slash makes
            // substring throw, which the catch absorbs.
            if (!file.exists()) {
                if (DeviceHelper.instance == null) {
                    DeviceHelper.instance = new DeviceHelper();
                }
                String dataPath = DeviceHelper.getDataPath().toString();
                Intrinsics.checkNotNull(dataPath);
                int separator = dataPath.lastIndexOf("/");
                String dirName = dataPath.substring(separator, dataPath.length());
                Intrinsics.checkNotNullExpressionValue(dirName, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                String parentPath = dataPath.substring(0, separator);
                Intrinsics.checkNotNullExpressionValue(parentPath, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                File dir = new File(parentPath, dirName.concat("/"));
                if (!dir.exists()) {
                    dir.mkdirs();
                }
            }
            // writeText replaces any existing content of the file.
            FilesKt.writeText(file, json, Charsets.UTF_8);
        } catch (Exception e) {
        }
    }

    /**
     * Uses the same serialization and keys as saveList but writes to playlist.json; it is called
     * after playlist additions in playItem and in the stream bridge.
     */
    public static void savePlaylist(ArrayList itemList) {
        Intrinsics.checkNotNullParameter(itemList, "itemList");
        try {
            JSONArray jsonArray = new JSONArray();
            int last = itemList.size() - 1;
            if (last >= 0) {
                int index = 0;
                while (true) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("imgurl", ((DownloadTask) itemList.get(index)).imageUrl);
                    jsonObject.put("userid", ((DownloadTask) itemList.get(index)).userId);
                    jsonObject.put("boardidx", ((DownloadTask) itemList.get(index)).boardIdx);
                    jsonObject.put("size", String.valueOf(((DownloadTask) itemList.get(index)).totalSize));
                    jsonObject.put("file_name", ((DownloadTask) itemList.get(index)).fileName);
                    jsonObject.put("fileidx", ((DownloadTask) itemList.get(index)).fileIdx);
                    jsonObject.put("buyid", ((DownloadTask) itemList.get(index)).buyId);
                    jsonObject.put("adult", ((DownloadTask) itemList.get(index)).adult);
                    jsonObject.put("expiredate", ((DownloadTask) itemList.get(index)).expireDate);
                    jsonObject.put("duration", ((DownloadTask) itemList.get(index)).duration);
                    jsonObject.put("w", ((DownloadTask) itemList.get(index)).width);
                    jsonObject.put("h", ((DownloadTask) itemList.get(index)).height);
                    jsonObject.put("cate", ((DownloadTask) itemList.get(index)).category);
                    jsonObject.put("cate2", ((DownloadTask) itemList.get(index)).subCategory);
                    jsonObject.put("cursize", ((DownloadTask) itemList.get(index)).downloadedSize);
                    jsonObject.put("org", ((DownloadTask) itemList.get(index)).organization);
                    jsonObject.put("hash", ((DownloadTask) itemList.get(index)).hash);
                    jsonObject.put("currentplaytime", String.valueOf(((DownloadTask) itemList.get(index)).currentPlayTime));
                    jsonArray.put(jsonObject);
                    if (index == last) {
                        break;
                    }
                    index++;
                }
            }
            String json = jsonArray.toString();
            Intrinsics.checkNotNullExpressionValue(json, "jsonArray.toString()");
            StringBuilder builder = new StringBuilder();
            if (DeviceHelper.instance == null) {
                DeviceHelper.instance = new DeviceHelper();
            }
            // Only this file name differs from saveList.
            String path = builder.append(DeviceHelper.getDataPath()).append('/').append("playlist.json").toString();
            File file = new File(path);
            if (!file.exists()) {
                if (DeviceHelper.instance == null) {
                    DeviceHelper.instance = new DeviceHelper();
                }
                String dataPath = DeviceHelper.getDataPath().toString();
                Intrinsics.checkNotNull(dataPath);
                int separator = dataPath.lastIndexOf("/");
                String dirName = dataPath.substring(separator, dataPath.length());
                Intrinsics.checkNotNullExpressionValue(dirName, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                String parentPath = dataPath.substring(0, separator);
                Intrinsics.checkNotNullExpressionValue(parentPath, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                File dir = new File(parentPath, dirName.concat("/"));
                if (!dir.exists()) {
                    dir.mkdirs();
                }
            }
            FilesKt.writeText(file, json, Charsets.UTF_8);
        } catch (Exception e) {
        }
    }

    /**
     * Used for the lazily created shared instance; activity stays null.
     */
    public DownloadList() {
    }
}
