/*
 * Runs one of four background jobs, picked by the constructor that set mode. Mode 0 saves the
 * comic viewer's reading position to a JSON file, and mode 1 drains a decoder until it reports
 * completion. Mode 2 sends an HTTP GET with query parameters from a map and only logs the outcome.
 * Any other mode runs a supplied Runnable at lower priority, optionally bans network use, and
 * swallows its failures. Each mode casts target to its own type, so the two-argument constructor
 * needs the object that matches the mode.
 */
package app.actions;

import android.net.Uri;
import android.os.Process;
import android.os.StrictMode;
import android.util.Log;

import app.decoder.BufferDecoder;
import app.executor.ExecutorConfig;
import kotlin.io.FilesKt;
import com.dalroza.aosdown.MainActivity;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WorkerThread extends Thread {

    public final int mode;

    public final Object target;

    public WorkerThread(Object obj, int i) {
        this.mode = i;
        this.target = obj;
    }

    public WorkerThread(BufferDecoder decoder) {
        super("ExoPlayer:SimpleDecoder");
        this.mode = 1;
        this.target = decoder;
    }

    public WorkerThread(ExecutorConfig config, Runnable runnable, String name) {
        super(runnable, name);
        this.mode = 3;
        this.target = config;
    }

    @Override
    public final void run() {
        // Checked exceptions (JSON, file I/O) are passed on unchecked.
        try {
            switch (mode) {
                case 0: {
                    MainActivity mainActivity = (MainActivity) this.target;
                    // The continue path names the file itself. mkdir creates only its immediate
                    // parent, so the grandparent must already exist for the write below to
                    // succeed.
                    File file = new File(mainActivity.getContinueRootPath());
                    File file2 = new File(file.getParent());
                    if (!file2.exists()) {
                        new File(file.getParent()).mkdir();
                    }
                    // The file holds an array with one object: comic path, zero-based page index,
                    // the page-doubling flag, and whether the pager is flipped. writeText replaces
                    // the file's earlier contents.
                    JSONArray jSONArray = new JSONArray();
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("path", mainActivity.getCurrentComicTitlePath());
                    jSONObject.put("page", mainActivity.getComicViewPager().getCurrentItem());
                    jSONObject.put("divide", mainActivity.pageDoubled);
                    // True only when the pager's horizontal scale is exactly -1, meaning it is
                    // drawn flipped horizontally.
                    jSONObject.put("revert", mainActivity.getComicViewPager().getScaleX() == -1.0f);
                    jSONArray.put(jSONObject);
                    String jSONArray2 = jSONArray.toString();
                    Intrinsics.checkNotNullExpressionValue(jSONArray2, "jsonArray.toString()");
                    FilesKt.writeText(file, jSONArray2, kotlin.text.Charsets.UTF_8);
                    break;
                }
                case 1: {
                    BufferDecoder decoder = (BufferDecoder) this.target;
                    // decodeNext is called repeatedly until it returns false. An interrupt while
                    // it waits is rethrown as an IllegalStateException.
                    try {
                        // Keep decoding until the decoder reports that it is done.
                        while (decoder.decodeNext()) {
                        }
                    } catch (InterruptedException cause) {
                        throw new IllegalStateException(cause);
                    }
                    break;
                }
                case 2: {
                    Uri.Builder buildUpon = Uri.parse("https://pagead2.googlesyndication.com/pagead/gen_204?id=gmob-apps").buildUpon();
                    HashMap hashMap = (HashMap) this.target;
                    // Each map entry becomes one query parameter. Values are cast to String, so a
                    // non-string value throws ClassCastException.
                    for (String str : (Set<String>) hashMap.keySet()) {
                        buildUpon.appendQueryParameter(str, (String) hashMap.get(str));
                    }
                    String string = buildUpon.build().toString();
                    try {
                        HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(string).openConnection();
                        try {
                            int responseCode = httpURLConnection.getResponseCode();
                            // Only 2xx counts as success: 204 passes silently, while 404 or 500 is
                            // logged as a warning.
                            if (responseCode < 200 || responseCode >= 300) {
                                int length = String.valueOf(string).length() + 65;
                                Log.w("HttpUrlPinger",
                                        new StringBuilder(length).append("Received non-success response code ")
                                                .append(responseCode).append(" from pinging URL: ").append(string).toString());
                            }
                        } finally {
                            // Runs in finally, so the connection is released even when reading the
                            // response code throws.
                            httpURLConnection.disconnect();
                        }
                    } catch (IndexOutOfBoundsException ex) {
                        // IndexOutOfBoundsException is a RuntimeException, so it must be caught
                        // before the broader handler; here it is logged as a URL parse error.
                        String message = ex.getMessage();
                        int length = String.valueOf(string).length() + 32;
                        int capacity = String.valueOf(message).length() + length;
                        Log.w("HttpUrlPinger",
                                new StringBuilder(capacity).append("Error while parsing ping URL: ").append(string)
                                        .append(". ").append(message).toString(), ex);
                    } catch (IOException | RuntimeException ex) {
                        // Network and other runtime failures are logged and not rethrown.
                        String message = ex.getMessage();
                        int length = String.valueOf(string).length() + 27;
                        int capacity = String.valueOf(message).length() + length;
                        Log.w("HttpUrlPinger",
                                new StringBuilder(capacity).append("Error while pinging URL: ").append(string)
                                        .append(". ").append(message).toString(), ex);
                    }
                    break;
                }
                default: {
                    ExecutorConfig c2 = (ExecutorConfig) this.target;
                    // Android thread priorities are Linux nice values, where larger means lower
                    // priority; 9 sits one step above the platform's background level of 10.
                    Process.setThreadPriority(9);
                    if (c2.preventNetworkOperations) {
                        // With the flag set, any network access from this thread kills the process
                        // through StrictMode's death penalty.
                        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeath().build());
                    }
                    try {
                        super.run();
                    } catch (Throwable throwable) {
                        // Level 6 is Log.ERROR. The throwable is logged only if that level is
                        // enabled for the tag and is never rethrown, so the thread ends normally.
                        if (Log.isLoggable("GlideExecutor", 6)) {
                            Log.e("GlideExecutor", "Request threw uncaught throwable", throwable);
                        }
                    }
                    break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The cast to T is unchecked and erased, so any Throwable is thrown without a throws clause.
     * The method never returns; its RuntimeException return type only lets callers write throw
     * before the call.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
