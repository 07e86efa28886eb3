/*
 * Handles two asynchronous results for MainActivity. The first is an activity result, acted on
 * only when the app holds all-files access. It then sets up the storage and settings singletons,
 * rebuilds the activity's download list from the saved JSON and reloads the player's playlist. The
 * second is a completed Task, whose string result becomes the activity's userAgentKey. Both
 * callbacks write straight into the activity's public fields.
 */
package app.actions;

import android.os.Environment;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.download.DownloadTask;
import app.measurement.tasks.AppSettings;

import com.dalroza.aosdown.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

import app.storage.AppStorage;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class StoragePermissionCallback implements OnCompleteListener<String>, ActivityResultCallback<ActivityResult>
{
    public final MainActivity activity;

    public StoragePermissionCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(ActivityResult onResult) {
        ActivityResult result = (ActivityResult) onResult;
        MainActivity activity = this.activity;
        int value = MainActivity.DEFAULT_INDEX;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // The result object itself is not read; only the current all-files-access state decides,
        // so nothing happens while access is missing.
        if (Environment.isExternalStorageManager()) {
            // Each singleton is created here if absent and stored back, so later code sees the
            // same instance.
            AppStorage storage = AppStorage.instance;
            if (storage == null) {
                storage = new AppStorage();
                AppStorage.instance = storage;
            }
            storage.initStorage();
            AppSettings settings = AppSettings.instance;
            if (settings == null) {
                settings = new AppSettings();
                AppSettings.instance = settings;
            }
            settings.mode = 1;
            // DownloadList.instance is made non-null before the static readList call.
            if (DownloadList.instance == null) {
                DownloadList.instance = new DownloadList();
            }
            String load = DownloadList.readList();
            // A malformed list or entry ends the loop and is swallowed: tasks already added stay
            // in itemList, and the playlist is still read below.
            try {
                JSONArray jsonArray = new JSONArray(load);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    DownloadTask task = new DownloadTask(activity);
                    Intrinsics.checkNotNullExpressionValue(jsonObject, "jsonObject");
                    task.loadInfo(jsonObject);
                    task.setCallback(activity.downloadCallback);
                    if (task.status != 7)
                        activity.itemList.add(task);
                }
            } catch (JSONException ignored) {}
            activity.getPlayerView().readPlayList();
        }
    }

    @Override
    public void onComplete(Task<String> task) {
        MainActivity activity = this.activity;
        int value = MainActivity.DEFAULT_INDEX;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(task, "task");
        // On failure the previous userAgentKey is left unchanged; a successful but null result
        // throws NullPointerException from the check below.
        if (task.isSuccessful()) {
            Object result = task.getResult();
            Intrinsics.checkNotNullExpressionValue(result, "task.result");
            activity.userAgentKey = (String) result;
        }
    }
}
