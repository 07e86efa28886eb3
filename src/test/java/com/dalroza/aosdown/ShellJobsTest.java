/*
 * Robolectric tests that start MainActivity through AppHost and act as the web page would, by
 * calling JsBridge methods directly. Each test then checks what the shell changed: views, the
 * "setting" SharedPreferences, list.json and playlist.json, dialogs, toasts, started intents and
 * notifications. Tests that need list data start a local server with AppHost.startServer, and
 * closeServer shuts it down after the test. freshSingletons clears four static instances before
 * every test. The helpers build item JSON, read and write files, collect fileidx values, set the
 * active network's transport, and wait for BackgroundTask threads.
 */
package com.dalroza.aosdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.CheckBox;
import androidx.recyclerview.widget.RecyclerView;
import app.actions.ClickDispatcher;
import app.actions.DownloadList;
import app.actions.JsBridge;
import app.actions.StoragePermissionCallback;
import app.device.DeviceHelper;
import app.download.DownloadTask;
import app.measurement.tasks.AppSettings;
import app.storage.AppStorage;
import app.web.AppWebViewClient;
import com.dalroza.aosdown.fcm.QFirebaseMessagingService;
import com.google.android.material.datepicker.k_2;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.RemoteMessage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import standin.StandInServer;

/** The shell's jobs, each from MainActivity as AppHost starts it; the page's calls are made here. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {
    /**
     * One Application shared by every helper and test. SharedPreferences, system services and file
     * paths are all read through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Stays null unless a test calls AppHost.startServer. closeServer relies on that null to skip
     * tests that started no server.
     */
    private StandInServer server;

    @Before
    public void freshSingletons() {
        // Static instances live longer than a single test. Clearing them keeps the code under test
        // from seeing devices, settings, storage paths or download lists left by an earlier test.
        DeviceHelper.instance = null;
        AppSettings.instance = null;
        AppStorage.instance = null;
        DownloadList.instance = null;
    }

    @After
    public void closeServer() throws Exception {
        // Guarded because most tests never start a server.
        if (server != null) server.close();
    }

    /** Storage granted as API 33+ asks it (media read permissions), then MainActivity started. */
    private ActivityController<MainActivity> launchGranted() {
        // Both permissions must be granted before launch, so that start-up takes the granted path.
        // AppHost.launch(false) in other tests covers the case without permission.
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
        return AppHost.launch(true);
    }

    private static void idle(long ms) {
        // Runs queued main-looper tasks and advances the clock by ms. idle(2100) is used before
        // acting so that delayed start-up work has already run.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * Builds one download item as a JSON object. Only fileidx and file_name vary, so tests can
     * tell items apart by fileIdx and check merges by fileName. The other fields are fixed, and
     * expiredate is far in the future.
     */
    static String item(String fileIdx, String name) {
        return "{\"imgurl\":\"https://img.example/t.jpg\",\"userid\":\"u1\",\"boardidx\":\"9\",\"size\":\"1000\",\"file_name\":\"" + name
                + "\",\"fileidx\":\"" + fileIdx + "\",\"buyid\":\"b1\",\"adult\":\"N\",\"expiredate\":\"29991231235959\","
                + "\"duration\":\"10\",\"w\":\"640\",\"h\":\"360\",\"cate\":\"movie\",\"cate2\":\"action\",\"org\":\"N\",\"hash\":\"\"}";
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static void write(File file, String text) throws Exception {
        // Creates missing parent folders, such as Download or a server's folder, so a file can be
        // placed before the app or server first makes the folder.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Reduces tasks to their fileIdx values in order, so a whole list can be checked in one
     * assertEquals.
     */
    private static List<String> ids(List<DownloadTask> tasks) {
        List<String> ids = new ArrayList<>();
        for (DownloadTask t : tasks) ids.add(t.fileIdx);
        return ids;
    }

    /** Waits for the deep link's list fetch (BackgroundTask threads), then runs the main looper. */
    private static void joinListFetches() throws InterruptedException {
        // Only live threads appear in getAllStackTraces, so fetches that have already ended are
        // skipped. Each running BackgroundTask gets up to 10 seconds to finish.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof app.actions.BackgroundTask) t.join(10_000);
        }
        // Results from the fetch threads reach the list through the main looper, so it must run
        // after the joins.
        idle(100);
    }

    private void network(int transport) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // A negative transport means no network: the default network is marked inactive.
        if (transport < 0) {
            shadowOf(cm).setDefaultNetworkActive(false);
            return;
        }
        // The new capabilities hold exactly one transport and replace whatever a previous call set
        // on the active network.
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(transport);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    // ---- jobs ----

    @Test
    public void startUpSetsUpTheScreenAndRestoresTheListWithTheResumePrompt() throws Exception {
        // Written before launch, so start-up finds a saved list to restore.
        write(new File(app.getFileStreamPath("Download"), "list.json"), "[" + item("11", "a.mp4") + "]");
        MainActivity activity = launchGranted().get();
        assertEquals(app.getFileStreamPath("Download").toString(), AppStorage.getInstance().downloadPath);
        assertTrue(DeviceHelper.getInstance().defaultWidth > 0 && DeviceHelper.getInstance().defaultHeight > 0);
        SharedPreferences prefs = app.getSharedPreferences("setting", Context.MODE_PRIVATE);
        // Map equality proves that start-up writes exactly these three keys. userlogin appears
        // only after the page reports a login.
        assertEquals(Map.of("usedata", true, "usekid", false, "usepush", false), prefs.getAll());
        WebView web = activity.webView;
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(web.getSettings().getUserAgentString().endsWith("TODOWNVERSION_1_ __TODOWN_ANDROID__"));
        ShadowWebView shadowWeb = shadowOf(web);
        assertEquals("https://m.service.example/mobile/android/aos_main.php", shadowWeb.getLastLoadedUrl());
        // The bridge must be registered under the name held in that string resource. A page call
        // through any other name would not reach JsBridge.
        assertTrue(shadowWeb.getJavascriptInterface(activity.getString(0x7f12003b)) instanceof JsBridge);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lo_intro).getVisibility());

        // After the login report and the delayed start-up work, the intro disappears, the adapter
        // is attached and the restored item 11 is listed. A dialog asks whether to resume it.
        new JsBridge(activity).userlogin("Y"); // the page reports a logged-in user
        idle(2100);
        assertEquals(View.GONE, activity.findViewById(R.id.lo_intro).getVisibility());
        assertEquals(activity.listAdapter, ((RecyclerView) activity.findViewById(R.id.rv)).getAdapter());
        assertEquals(List.of("11"), ids(activity.itemList));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals("다운로드 가능한 컨텐츠가 있습니다.\n이어 받으시겠습니까?", shadowOf(prompt).getMessage().toString());
    }

    @Test
    public void getdeviceinfoAndGetsettingCallThePageBack() {
        MainActivity activity = launchGranted().get();
        // Registers 2000 total, 1000 free and 1000 available blocks for the download path. The
        // free-space figure setsetting reports is therefore 1000 times BLOCK_SIZE.
        org.robolectric.shadows.ShadowStatFs.registerStats(AppStorage.getInstance().downloadPath, 2000, 1000, 1000);
        // Delivers push token "tok", which later shows up as the second argument of setdeviceinfo.
        new StoragePermissionCallback(activity).onComplete(Tasks.forResult("tok"));
        JsBridge page = new JsBridge(activity);
        page.getdeviceinfo("");
        idle(10);
        // The model name and SDK level are joined with no separator between them.
        assertEquals("setdeviceinfo('0123456789abcdef','tok','" + android.os.Build.MODEL + android.os.Build.VERSION.SDK_INT + "')",
                shadowOf(activity.webView).getLastEvaluatedJavascript());
        page.getsetting("");
        idle(10);
        assertEquals("setsetting('" + 1000L * org.robolectric.shadows.ShadowStatFs.BLOCK_SIZE + "','Y','N','N','3.0.1')",
                shadowOf(activity.webView).getLastEvaluatedJavascript());
    }

    @Test
    public void opendownAndOpensaveShowTheDownloadScreen() {
        MainActivity activity = launchGranted().get();
        idle(2100);
        // Hides the intro before the page calls, as at start-up.
        new JsBridge(activity).opendown("");
        assertEquals(View.VISIBLE, activity.saveListLayout.getVisibility());
        assertEquals(View.GONE, activity.webView.getVisibility());
        // The screen is put back to the web view so that opensave is shown to switch it on its
        // own.
        activity.saveListLayout.setVisibility(View.GONE);
        activity.webView.setVisibility(View.VISIBLE);
        new JsBridge(activity).opensave("");
        assertEquals(View.VISIBLE, activity.saveListLayout.getVisibility());
        assertEquals(View.GONE, activity.webView.getVisibility());
    }

    @Test
    public void senddownMergesItemsSavesListJsonShowsTheListAndStartsTheQueue() throws Exception {
        server = AppHost.startServer();
        MainActivity activity = launchGranted().get();
        idle(2100);
        // Cellular rather than Wi-Fi, so starting the first download shows a dialog. The test
        // asserts on that dialog's title.
        network(NetworkCapabilities.TRANSPORT_CELLULAR); // not Wi-Fi: the first download asks first
        JsBridge page = new JsBridge(activity);
        page.senddown(server.encode("[" + item("1", "a.mp4") + "," + item("2", "b.mp4") + "]"));
        // Item 2 arrives again with a new name. The result 1, 2, 3 with b2.mp4 in second place
        // shows that a repeated fileidx replaces the earlier entry in place and does not add a
        // duplicate.
        page.senddown(server.encode("[" + item("2", "b2.mp4") + "," + item("3", "c.mp4") + "]"));
        idle(10);
        assertEquals(List.of("1", "2", "3"), ids(activity.itemList));
        assertEquals("b2.mp4", activity.itemList.get(1).fileName);
        // AppHost.dataDir() holds list.json. The saved file must contain the newest item and the
        // replaced name.
        String saved = read(new File(AppHost.dataDir(), "list.json"));
        assertTrue(saved.contains("\"fileidx\":\"3\"") && saved.contains("b2.mp4"));
        assertEquals(View.VISIBLE, activity.saveListLayout.getVisibility());
        assertEquals(0, activity.listAdapter.viewMode);
        assertEquals("이동통신망 사용 알림", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void senddownWithoutStoragePermissionOnlyAsksForIt() throws Exception {
        server = AppHost.startServer();
        // Launched without storage permission. The senddown below adds nothing, saves nothing, and
        // only requests the permission, with request code 1000.
        MainActivity activity = AppHost.launch(false).get();
        idle(2100);
        new JsBridge(activity).senddown(server.encode("[" + item("1", "a.mp4") + "]"));
        assertTrue(activity.itemList.isEmpty());
        assertFalse(new File(AppHost.dataDir(), "list.json").exists());
        assertEquals(1000, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void sendstreamAppendsToThePlaylistAndSavesIt() throws Exception {
        server = AppHost.startServer();
        MainActivity activity = launchGranted().get();
        idle(2100);
        new JsBridge(activity).sendstream(server.encode("[" + item("5", "s.mp4") + "]"));
        idle(10);
        // Streamed items go to the player's playlist, not to itemList, and are saved to
        // playlist.json.
        assertEquals(List.of("5"), ids(activity.getPlayerView().getM_playList()));
        assertTrue(read(new File(AppHost.dataDir(), "playlist.json")).contains("\"fileidx\":\"5\""));
    }

    @Test
    public void sendurlOpensAnExternalBrowser() {
        MainActivity activity = launchGranted().get();
        // Drains intents started during launch, so the next started activity is the one sendurl
        // opens.
        while (shadowOf(activity).getNextStartedActivity() != null) { }
        new JsBridge(activity).sendurl("https://www.example.com/page");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://www.example.com/page"), started.getData());
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    public void settingsFromThePageChangeFlagAndPreference() {
        MainActivity activity = launchGranted().get();
        JsBridge page = new JsBridge(activity);
        // One "N" and three "Y" reports. The flags asserted below match: only flagJ ends false.
        page.setusedata("N");
        page.setusepush("Y");
        page.setusesafetykid("Y");
        page.userlogin("Y");
        DeviceHelper helper = DeviceHelper.getInstance();
        assertFalse(helper.flagJ);
        assertTrue(helper.flagL && helper.flagK && helper.flagI);
        SharedPreferences prefs = app.getSharedPreferences("setting", Context.MODE_PRIVATE);
        // userlogin now appears as a fourth key, because the page reported a login.
        assertEquals(Map.of("usedata", false, "usekid", true, "usepush", true, "userlogin", true), prefs.getAll());
    }

    /**
     * A fixed request for a main-frame GET with a gesture and no headers. Only the URL differs
     * between calls.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    @Test
    public void pageLinksStartTheirAppsLoadHttpAndToastWithoutNetwork() {
        MainActivity activity = launchGranted().get();
        // Wi-Fi is set first, so the plain https link is tested while a network is present.
        network(NetworkCapabilities.TRANSPORT_WIFI);
        AppWebViewClient client = (AppWebViewClient) shadowOf(activity.webView).getWebViewClient();
        // Clears intents from launch, so each getNextStartedActivity returns the intent for the
        // current case.
        while (shadowOf(activity).getNextStartedActivity() != null) { }
        String[][] cases = {{"tel:0101234", Intent.ACTION_DIAL}, {"mailto:a@b.example", Intent.ACTION_SENDTO},
                {"sms:0101234", Intent.ACTION_SENDTO}, {"market://details?id=x", Intent.ACTION_VIEW}};
        // For each scheme, shouldOverrideUrlLoading returns true, and an intent with the given
        // action and the same URI is started.
        for (String[] c : cases) {
            assertTrue(client.shouldOverrideUrlLoading(activity.webView, request(c[0])));
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(c[1], started.getAction());
            assertEquals(Uri.parse(c[0]), started.getData());
        }
        // The smsaction scheme is handled on its own. The text after the colon becomes sms_body
        // with each "--" turned into a newline ("hello--world" becomes "hello", newline, "world"),
        // and the type is the SMS content type.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, request("smsaction:hello--world")));
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("hello\nworld", sms.getStringExtra("sms_body"));
        // With a network, an http(s) link returns false and starts nothing, so the WebView loads
        // it itself.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, request("https://m.service.example/page")));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Once the network is gone, the same link is overridden and a toast is shown instead of
        // loading it.
        network(-1);
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, request("https://m.service.example/page")));
        assertEquals("통신 상태가 불안정 합니다.\n확인 후 다시 시도 해주세요.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDatePickersHeaderToggleClickTogglesItsButton() {
        // The test assigns a new CheckBox to G0 and dispatches ClickDispatcher with code 3 on it.
        // One click must leave the box checked.
        k_2 picker = new k_2();
        CheckBox toggle = new CheckBox(RuntimeEnvironment.getApplication());
        picker.G0 = toggle;
        new ClickDispatcher(picker, 3).onClick(toggle);
        assertTrue(toggle.isChecked());
    }

    @Test
    public void deepLinkLogsInAndAddsTheListOfIdxAtStartAndLater() throws Exception {
        server = AppHost.startServer();
        // Lists are fetched from the server's folder as list_<idx>.json. Idx 7 and 8 therefore
        // yield items 71 and 81.
        write(new File(server.folder, "list_7.json"), "[" + item("71", "x.mp4") + "]");
        write(new File(server.folder, "list_8.json"), "[" + item("81", "y.mp4") + "]");
        ActivityController<MainActivity> controller = launchGranted();
        MainActivity activity = controller.get();
        network(NetworkCapabilities.TRANSPORT_CELLULAR); // not Wi-Fi: downloads wait for the user's consent
        // Set before the looper runs, so start-up reads this deep link. str is passed to
        // login.auto.php and idx picks the list to fetch.
        activity.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("aosdown://open?str=abc&idx=7")));
        idle(2100);
        joinListFetches();
        // A deep link counts as a login: flagI and the stored userlogin preference are both set.
        assertTrue(DeviceHelper.getInstance().flagI);
        assertTrue(app.getSharedPreferences("setting", Context.MODE_PRIVATE).getBoolean("userlogin", false));
        assertEquals("https://m.service.example/mobile/android/login.auto.php?str=abc", shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals(List.of("71"), ids(activity.itemList));

        // A second link while the activity runs goes through onNewIntent. It loads the new str,
        // appends list 8 after the existing 71, and saves list.json.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("aosdown://open?str=def&idx=8")));
        joinListFetches();
        assertEquals("https://m.service.example/mobile/android/login.auto.php?str=def", shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals(List.of("71", "81"), ids(activity.itemList));
        assertTrue(read(new File(AppHost.dataDir(), "list.json")).contains("\"fileidx\":\"81\""));
    }

    @Test
    public void storagePermissionResultReloadsListAndPlaylist() throws Exception {
        MainActivity activity = AppHost.launch(false).get();
        idle(2100);
        // Before the permission result, the error code is 0. After a granted result, it is 1.
        assertEquals(0, AppSettings.getInstance().getErrorCode());
        new JsBridge(activity).userlogin("Y");
        // These files are written after launch, so the items can only come from the reload that
        // the permission result triggers.
        write(new File(AppHost.dataDir(), "list.json"), "[" + item("21", "l.mp4") + "]");
        write(new File(AppHost.dataDir(), "playlist.json"), "[" + item("22", "p.mp4") + "]");
        // Request code 1000 is the one senddown uses when it asks for storage.
        activity.onRequestPermissionsResult(1000, new String[] {"android.permission.READ_MEDIA_IMAGES"},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(1, AppSettings.getInstance().getErrorCode());
        assertEquals(List.of("21"), ids(activity.itemList));
        assertEquals(List.of("22"), ids(activity.getPlayerView().getM_playList()));
    }

    @Test
    public void allFilesAccessResultReloadsListAndPlaylist() throws Exception {
        MainActivity activity = AppHost.launch(false).get();
        idle(2100);
        new JsBridge(activity).userlogin("Y");
        write(new File(AppHost.dataDir(), "list.json"), "[" + item("31", "l.mp4") + "]");
        write(new File(AppHost.dataDir(), "playlist.json"), "[" + item("32", "p.mp4") + "]");
        // granted in the settings screen (the package is registered for its uid, as Android has it)
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app.getPackageManager()).setPackagesForUid(android.os.Process.myUid(), app.getPackageName());
        shadowOf(app.getSystemService(android.app.AppOpsManager.class)).setMode(
                android.app.AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, android.os.Process.myUid(), app.getPackageName(),
                android.app.AppOpsManager.MODE_ALLOWED);
        // The lists reload even though the result code is 0 (RESULT_CANCELED) and no data is
        // returned.
        new StoragePermissionCallback(activity).onActivityResult(new androidx.activity.result.ActivityResult(0, null));
        assertEquals(1, AppSettings.getInstance().getErrorCode());
        assertEquals(List.of("31"), ids(activity.itemList));
        assertEquals(List.of("32"), ids(activity.getPlayerView().getM_playList()));
    }

    /**
     * gcm.n.e set to "1" makes RemoteMessage treat the bundle as a notification message, and
     * gcm.n.body becomes the notification body.
     */
    private static RemoteMessage push(String body) {
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.body", body);
        return new RemoteMessage(bundle);
    }

    @Test
    public void pushShowsANotificationOnlyWhenUsepushIsOn() {
        QFirebaseMessagingService service = Robolectric.setupService(QFirebaseMessagingService.class);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        SharedPreferences prefs = app.getSharedPreferences("setting", Context.MODE_PRIVATE);
        // commit writes synchronously, so the service reads the new value on its very next call.
        prefs.edit().putBoolean("usepush", false).commit();
        service.onMessageReceived(push("off"));
        assertEquals(0, shadowOf(nm).size());
        prefs.edit().putBoolean("usepush", true).commit();
        service.onMessageReceived(push("new episode"));
        // Once usepush is on, exactly one notification is posted. Its title is the fixed app title
        // and its text is the push body.
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("파일박스", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("new episode", shown.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void pushTokenReachesUserAgentKeyAndAFailedOneLeavesItEmpty() {
        MainActivity activity = launchGranted().get();
        // The failure runs first, so the empty userAgentKey comes from the failed task and not
        // from a later value.
        new StoragePermissionCallback(activity).onComplete(Tasks.forException(new Exception("no push servers")));
        assertEquals("", activity.userAgentKey);
        new StoragePermissionCallback(activity).onComplete(Tasks.forResult("tok"));
        assertEquals("tok", activity.userAgentKey);
    }

    @Test
    public void downloadNotificationPostsOnTheAppChannelAndKeepsAtMost20() {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // The second constructor argument is the notification id, which is why id 25 can be looked
        // up below. Twenty-five are posted, but only 20 stay active, so older ones are removed as
        // new ones arrive.
        for (int id = 1; id <= 25; id++) new AppSettings(app, id).showNotification("f" + id + ".mp4 다운로드 완료");
        Notification last = shadowOf(nm).getNotification(25);
        assertEquals("com_dalroza_aosdown", last.getChannelId());
        assertEquals("f25.mp4 다운로드 완료", last.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(20, nm.getActiveNotifications().length);
    }

    @Test
    public void backKeyClosesPlayerComicListsViewerDownloadScreenHistoryThenFinishes() {
        MainActivity activity = launchGranted().get();
        idle(2100);
        // Every overlay is opened, and the web history holds two entries. Each back press then has
        // one layer to close.
        activity.getPlayerView().setVisibility(View.VISIBLE);
        activity.comicLayout.setVisibility(View.VISIBLE);
        activity.getComicListView().setVisibility(View.VISIBLE);
        activity.getComicFileView().setVisibility(View.VISIBLE);
        activity.saveListLayout.setVisibility(View.VISIBLE);
        shadowOf(activity.webView).pushEntryToHistory("https://m.service.example/mobile/android/aos_main.php");
        shadowOf(activity.webView).pushEntryToHistory("https://m.service.example/mobile/android/page2.php");
        Runnable back = () -> activity.getOnBackPressedDispatcher().onBackPressed();

        // Back closes layers in a fixed order: player, comic list, comic file, comic layout, then
        // the download screen, which brings the web view back. Next it goes back once in web
        // history, and the last press finishes the activity.
        back.run();
        assertEquals(View.GONE, activity.getPlayerView().getVisibility());
        back.run();
        assertEquals(View.GONE, activity.getComicListView().getVisibility());
        back.run();
        assertEquals(View.GONE, activity.getComicFileView().getVisibility());
        back.run();
        assertEquals(View.GONE, activity.comicLayout.getVisibility());
        back.run();
        assertEquals(View.GONE, activity.saveListLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
        back.run();
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        back.run();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void messageOverlayButtonsHideIt() {
        MainActivity activity = launchGranted().get();
        // The overlay is shown again before each button, so each of the three buttons is proven to
        // hide it by itself.
        for (View button : new View[] {activity.alertNeButton, activity.alertCancelButton, activity.alertConformButton}) {
            activity.messageView.setVisibility(View.VISIBLE);
            button.setVisibility(View.VISIBLE);
            button.performClick();
            assertEquals(View.GONE, activity.messageView.getVisibility());
        }
    }

    // ---- rules ----

    @Test
    public void deepLinkWithoutIdxFetchesNoList() throws Exception {
        server = AppHost.startServer();
        // If a missing idx were joined into the file name, the fetch would ask for list_null.json.
        // Placing item 99 there makes such a fetch show up in itemList.
        write(new File(server.folder, "list_null.json"), "[" + item("99", "n.mp4") + "]");
        ActivityController<MainActivity> controller = launchGranted();
        idle(2100);
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("aosdown://open?str=abc")));
        joinListFetches();
        assertEquals("https://m.service.example/mobile/android/login.auto.php?str=abc",
                shadowOf(controller.get().webView).getLastLoadedUrl());
        assertTrue(controller.get().itemList.isEmpty());
    }

    @Test
    public void senddownStartsNothingWhileThreeDownloadsRun() throws Exception {
        server = AppHost.startServer();
        MainActivity activity = launchGranted().get();
        idle(2100);
        network(NetworkCapabilities.TRANSPORT_CELLULAR);
        JsBridge page = new JsBridge(activity);
        page.senddown(server.encode("[" + item("1", "a.mp4") + "," + item("2", "b.mp4") + "," + item("3", "c.mp4") + "]"));
        idle(10);
        // Counts the dialogs shown so far, including the cellular prompt for the first batch, as
        // the baseline.
        int asked = ShadowAlertDialog.getShownDialogs().size();
        // Marks all three items with status 3. With three running, item 4 is added with status 1
        // and no new dialog appears.
        for (DownloadTask t : activity.itemList) t.status = 3; // three downloads running
        page.senddown(server.encode("[" + item("4", "d.mp4") + "]"));
        idle(10);
        assertEquals(asked, ShadowAlertDialog.getShownDialogs().size());
        assertEquals(1, activity.itemList.get(3).status);
        // Status 4 on one item leaves two running. The next senddown then starts a waiting
        // download, which on cellular shows exactly one more dialog.
        activity.itemList.get(0).status = 4; // one finished: the waiting one starts (asks first, not on Wi-Fi)
        page.senddown(server.encode("[" + item("5", "e.mp4") + "]"));
        idle(10);
        assertEquals(asked + 1, ShadowAlertDialog.getShownDialogs().size());
    }

    @Test
    public void deleteDownloadedFileRemovesAPlainFileOrAWholeFolder() throws Exception {
        MainActivity activity = launchGranted().get();
        File file = new File(app.getFileStreamPath("Download"), "a.mp4");
        File folder = new File(app.getFileStreamPath("Download"), "comic");
        write(file, "video");
        write(new File(folder, "ch1/p1.jpg"), "image");
        // deleteDownloadedFile takes a name relative to the Download folder. The folder case
        // removes nested content such as ch1/p1.jpg along with the folder.
        activity.deleteDownloadedFile("a.mp4");
        activity.deleteDownloadedFile("comic");
        assertFalse(file.exists());
        assertFalse(folder.exists());
    }

    @Test
    public void networkTypeIsWifiOneCellularOrEthernetTwoElseZero() {
        MainActivity activity = launchGranted().get();
        // Expected codes: Wi-Fi 1, cellular or ethernet 2, any other transport 0. No active
        // network (-1) also gives 0.
        int[][] cases = {{NetworkCapabilities.TRANSPORT_WIFI, 1}, {NetworkCapabilities.TRANSPORT_CELLULAR, 2},
                {NetworkCapabilities.TRANSPORT_ETHERNET, 2}, {NetworkCapabilities.TRANSPORT_BLUETOOTH, 0}, {-1, 0}};
        for (int[] c : cases) {
            network(c[0]);
            assertEquals(c[1], DeviceHelper.getInstance().getNetworkType());
        }
    }
}
