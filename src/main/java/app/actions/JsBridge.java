/*
 * Exposes methods to page JavaScript through @JavascriptInterface and turns each call into
 * activity work. Because bridge calls arrive on a WebView background thread, UI work is posted:
 * device info and settings go to the web view's queue, and the download and save screens go to
 * runOnUiThread. senddown hands its argument to the activity as a download list. sendstream
 * decodes its argument into DownloadTask playlist entries and saves the playlist. sendurl opens a
 * URL in another app. The setuse and userlogin methods store whether their argument equals "Y"
 * both in DeviceHelper and in its preferences.
 */
package app.actions;

import app.dispatch.ActivityTask;
import app.device.DeviceHelper;
import app.download.DownloadTask;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;

import com.dalroza.aosdown.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.text.format.CharEncoder;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class JsBridge {
    public final MainActivity activity;

    public JsBridge(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    /**
     * The argument is only null-checked; the call posts MainUiTask action 19 to the web view.
     */
    @JavascriptInterface
    public final void getdeviceinfo(String str) {
        Intrinsics.checkNotNullParameter(str, "arg");
        MainActivity mainActivity = this.activity;
        mainActivity.getWebView().post(new MainUiTask(mainActivity, 19));
    }

    /**
     * Same pattern as getdeviceinfo, with action 18.
     */
    @JavascriptInterface
    public final void getsetting(String str) {
        Intrinsics.checkNotNullParameter(str, "arg");
        MainActivity mainActivity = this.activity;
        mainActivity.getWebView().post(new MainUiTask(mainActivity, 18));
    }

    /**
     * Posts MainUiTask action 20 through runOnUiThread; the argument is unused.
     */
    @JavascriptInterface
    public final void opendown(String str) {
        Intrinsics.checkNotNullParameter(str, "arg");
        MainActivity mainActivity = this.activity;
        mainActivity.runOnUiThread(new MainUiTask(mainActivity, 20));
    }

    /**
     * Same as opendown, with action 17.
     */
    @JavascriptInterface
    public final void opensave(String str) {
        Intrinsics.checkNotNullParameter(str, "arg");
        MainActivity mainActivity = this.activity;
        mainActivity.runOnUiThread(new MainUiTask(mainActivity, 17));
    }

    /**
     * Calls addDownloadItems directly on the bridge thread, without posting to the UI thread.
     */
    @JavascriptInterface
    public final void senddown(String str) {
        Intrinsics.checkNotNullParameter(str, "arg");
        this.activity.addDownloadItems(str);
    }

    /**
     * Decodes the argument with CharEncoder and parses it as a JSON array. A null decode,
     * malformed JSON or an empty array returns without touching the playlist.
     */
    @JavascriptInterface
    public final void sendstream(String str) {
        Intrinsics.checkNotNullParameter(str, "arg");
        char[] charArray = str.toCharArray();
        Intrinsics.checkNotNullExpressionValue(charArray, "this as java.lang.String).toCharArray()");
        String decoded = CharEncoder.decodeText(charArray, str.length());
        if (decoded == null) {
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(decoded);
            if (jsonArray.length() == 0) {
                return;
            }
            // file index of the first streamed item, handed to the UI task
            Ref.ObjectRef<String> streamSource = new Ref.ObjectRef<>();
            streamSource.element = "";
            int index = 0;
            // Each element becomes a DownloadTask loaded from its JSON object, given the
            // activity's download callback and appended to the player playlist. A JSONException
            // partway through leaves the earlier elements in the playlist but skips the save and
            // the UI task.
            while (true) {
                int length = jsonArray.length();
                MainActivity mainActivity = this.activity;
                if (index < length) {
                    DownloadTask downloadTask = new DownloadTask(mainActivity.getActivityContext());
                    JSONObject jsonObject = jsonArray.getJSONObject(index);
                    Intrinsics.checkNotNullExpressionValue(jsonObject, "jsonArray.getJSONObject(i++)");
                    downloadTask.loadInfo(jsonObject);
                    downloadTask.setCallback(((MainActivity) mainActivity.getActivityContext()).downloadCallback);
                    mainActivity.getPlayerView().addToPlayList(downloadTask);
                    // streamSource is replaced only while it is still empty, so elements with
                    // fileIdx "", "7" and "9" leave "7".
                    if (Intrinsics.areEqual(streamSource.element, "")) {
                        streamSource.element = downloadTask.fileIdx;
                    }
                    index++;
                } else {
                    if (DownloadList.instance == null) {
                        DownloadList.instance = new DownloadList();
                    }
                    DownloadList.savePlaylist(mainActivity.getPlayerView().getM_playList());
                    mainActivity.runOnUiThread(new ActivityTask(mainActivity, 4, streamSource));
                    return;
                }
            }
        } catch (JSONException unused) {
        }
    }

    /**
     * Builds a VIEW intent in the browsable category; clearing the component and selector leaves
     * the choice of app to intent resolution. Any exception, such as no app handling the URI, is
     * swallowed.
     */
    @JavascriptInterface
    public final void sendurl(String str) {
        Intrinsics.checkNotNullParameter(str, "url");
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(str));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            this.activity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * flagJ becomes true only for exactly "Y"; "y" or any other value stores false. preferences
     * must be initialized beforehand, or the Kotlin uninitialized-property exception is thrown.
     */
    @JavascriptInterface
    public final void setusedata(String str) {
        Intrinsics.checkNotNullParameter(str, "arg");
        DeviceHelper deviceHelper = DeviceHelper.instance;
        if (deviceHelper == null) {
            deviceHelper = new DeviceHelper();
            DeviceHelper.instance = deviceHelper;
        }
        deviceHelper.flagJ = str.equals("Y");
        SharedPreferences sharedPreferences = deviceHelper.preferences;
        if (sharedPreferences != null) {
            // commit writes synchronously on the bridge thread.
            sharedPreferences.edit().putBoolean("usedata", deviceHelper.flagJ).commit();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("m_useSettingPref");
            throw null;
        }
    }

    /**
     * Same as setusedata, for flagL under the usepush key.
     */
    @JavascriptInterface
    public final void setusepush(String str) {
        Intrinsics.checkNotNullParameter(str, "arg");
        DeviceHelper deviceHelper = DeviceHelper.instance;
        if (deviceHelper == null) {
            deviceHelper = new DeviceHelper();
            DeviceHelper.instance = deviceHelper;
        }
        deviceHelper.flagL = str.equals("Y");
        SharedPreferences sharedPreferences = deviceHelper.preferences;
        if (sharedPreferences != null) {
            sharedPreferences.edit().putBoolean("usepush", deviceHelper.flagL).commit();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("m_useSettingPref");
            throw null;
        }
    }

    /**
     * Same as setusedata, for flagK under the usekid key.
     */
    @JavascriptInterface
    public final void setusesafetykid(String str) {
        Intrinsics.checkNotNullParameter(str, "arg");
        DeviceHelper deviceHelper = DeviceHelper.instance;
        if (deviceHelper == null) {
            deviceHelper = new DeviceHelper();
            DeviceHelper.instance = deviceHelper;
        }
        deviceHelper.flagK = str.equals("Y");
        SharedPreferences sharedPreferences = deviceHelper.preferences;
        if (sharedPreferences != null) {
            sharedPreferences.edit().putBoolean("usekid", deviceHelper.flagK).commit();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("m_useSettingPref");
            throw null;
        }
    }

    /**
     * Same pattern for flagI under userlogin; after the commit, the cookie store is flushed so the
     * current cookies are persisted.
     */
    @JavascriptInterface
    public final void userlogin(String str) {
        Intrinsics.checkNotNullParameter(str, "arg");
        DeviceHelper deviceHelper = DeviceHelper.instance;
        if (deviceHelper == null) {
            deviceHelper = new DeviceHelper();
            DeviceHelper.instance = deviceHelper;
        }
        deviceHelper.flagI = str.equals("Y");
        SharedPreferences sharedPreferences = deviceHelper.preferences;
        if (sharedPreferences != null) {
            sharedPreferences.edit().putBoolean("userlogin", deviceHelper.flagI).commit();
            CookieManager.getInstance().flush();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("m_useSettingPref");
            throw null;
        }
    }
}
