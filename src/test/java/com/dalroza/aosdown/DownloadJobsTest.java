/*
 * Drives MainActivity's download list under Robolectric. ListScreenHost gives each test a fresh
 * process: it resets the app's singletons, roots external storage in a temp sdcard and installs a
 * media provider whose rows are plain files. It also starts a local file server and launches the
 * activity logged in on Wi-Fi. Tests push item lists through JsBridge.senddown, tap buttons and
 * rows, and poll with waitFor until the DownloadTask states they expect. They then check bytes
 * under Downloads, row text, toasts, notifications and the list.json the app writes. The server's
 * holdAt and hold latch stop a transfer mid-file, which sets up the stop, resume, parallel-limit
 * and delete-while-running cases.
 */
package com.dalroza.aosdown;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.actions.DownloadList;
import app.actions.JsBridge;
import app.device.DeviceHelper;
import app.download.DownloadTask;
import app.measurement.tasks.AppSettings;
import app.storage.AppStorage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import standin.MediaStoreProvider;
import standin.StandInServer;

/** The list screen on the stand-in file servers and the stand-in media provider, after the intro. */
abstract class ListScreenHost {
    /**
     * Started by prepare and closed by stopServer after each test. Its folder holds the files it
     * serves, named by fileidx, by hash, or by t plus fileidx for thumbnails.
     */
    StandInServer server;
    /**
     * The launched activity; its itemList holds the DownloadTask objects the assertions read.
     */
    MainActivity act;
    /**
     * The page's JavaScript bridge, called directly as the web page would call it; launch binds it
     * to act.
     */
    JsBridge page;

    /** The media provider; its files' streams go through the shadow resolver (a PFD can't be closed on this JVM). */
    public static class Media extends MediaStoreProvider {
        /**
         * Each inserted row gets a backing file, and the shadow resolver is told how to open it.
         * Writes append (FileOutputStream with append true), so a second open for writing
         * continues after the bytes already in the file.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            Uri row = super.insert(uri, values);
            File file = fileOf(row);
            ShadowContentResolver resolver = Shadows.shadowOf(getContext().getContentResolver());
            resolver.registerOutputStreamSupplier(row, () -> uncheck(() -> new FileOutputStream(file, true)));
            resolver.registerInputStreamSupplier(row, () -> uncheck(() -> new FileInputStream(file)));
            return row;
        }

        /**
         * Rethrows a checked failure to open the file as a RuntimeException, because the supplier
         * lambdas can't throw checked exceptions.
         */
        static <T> T uncheck(java.util.concurrent.Callable<T> open) {
            try {
                return open.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A fresh process (the app's singletons empty), its storage, the media provider and the stand-in servers. */
    void prepare() throws Exception {
        // Nulling these singletons makes the app build new ones, so no state from an earlier
        // test's process carries over.
        DeviceHelper.instance = null;
        DownloadList.instance = null;
        AppStorage.instance = null;
        AppSettings.instance = null;
        // saved() builds its paths from the public Downloads directory, which lives under this
        // temp folder.
        java.nio.file.Path sdcard = RuntimeEnvironment.getTempDirectory().create("sdcard");
        ShadowEnvironment.setExternalStorageDirectory(sdcard); // one root for both, as on a device
        ShadowEnvironment.setExternalStoragePublicDirectory(sdcard);
        // Registered under the authority "media", so the MediaStore URIs used by savedFile and by
        // the app resolve to Media.
        Robolectric.setupContentProvider(Media.class, "media");
        // Registers ample free space for the root. failuresShowOnTheRowOrAsAToast later registers
        // far smaller figures to reach the low-space path.
        ShadowStatFs.registerStats("/", 1_000_000, 1_000_000, 1_000_000);
        server = AppHost.startServer();
    }

    /** MainActivity after the intro, logged in, on Wi-Fi; the media permissions held when mediaGranted. */
    void launch(boolean mediaGranted) {
        // Granting before the activity starts means its startup check sees the permissions;
        // launch(false) leaves them for a test to grant through onRequestPermissionsResult.
        if (mediaGranted) {
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MEDIA);
        }
        act = AppHost.launch(true).get();
        // Set after launch because network() needs act to reach the ConnectivityManager. On Wi-Fi
        // a sent item starts downloading without the mobile-data dialog.
        network(NetworkCapabilities.TRANSPORT_WIFI);
        page = new JsBridge(act);
        page.userlogin("Y");
        // 2100 ms runs the main looper past the two-second intro checked by MainActivityStartTest,
        // so the list screen can be used.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
    }

    /**
     * Used both for grantPermissions and for onRequestPermissionsResult, so the two name the same
     * permissions in the same order.
     */
    static final String[] MEDIA = {"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"};

    /**
     * The usual setup: a fresh process, then a launch with the media permissions held.
     */
    void start() throws Exception {
        prepare();
        launch(true);
    }

    /**
     * Runs after each test, including failed ones, so a server started in prepare never outlives
     * its test.
     */
    @After
    public void stopServer() throws Exception {
        server.close();
    }

    /**
     * Gives the active network a new capability set holding the given transport; tests call it
     * after launch to switch between Wi-Fi and cellular.
     */
    void network(int transport) {
        ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(caps).addTransportType(transport);
        Shadows.shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** A file on the stand-in file host, and the item the page sends for it. */
    JSONObject item(String fileIdx, int size, String cate) throws Exception {
        // The served file is named by fileIdx and holds size seeded bytes, so assertLanded can
        // compare the saved copy with it byte for byte.
        Files.write(new File(server.folder, fileIdx).toPath(), bytes(size));
        // imgurl ends in t plus fileIdx, the name a test writes a thumbnail under. file_name
        // f<idx>.mp4 is where saved() looks, and expiredate lies far ahead.
        return new JSONObject().put("imgurl", "https://img.filehost.example/files/t" + fileIdx).put("userid", "u1")
                .put("boardidx", "b" + fileIdx).put("size", String.valueOf(size)).put("file_name", "f" + fileIdx + ".mp4")
                .put("fileidx", fileIdx).put("buyid", "y1").put("adult", "N").put("expiredate", "20991231000000")
                .put("duration", "60").put("w", "640").put("h", "360").put("cate", cate).put("cate2", "c2");
    }

    static byte[] bytes(int size) {
        byte[] data = new byte[size];
        // Seeding Random with size makes the content depend only on size: bytes(100) in savedFile
        // and in item() give equal arrays.
        new Random(size).nextBytes(data);
        return data;
    }

    void send(JSONObject... items) {
        JSONArray array = new JSONArray();
        for (JSONObject o : items) array.put(o);
        StringBuilder ascii = new StringBuilder(); // the page's JSON escapes non-ASCII (as PHP's json_encode does)
        for (char c : array.toString().toCharArray()) ascii.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        // The page hands senddown the server's encoding of the JSON; the idle then runs whatever
        // the bridge posted to the main thread.
        page.senddown(server.encode(ascii.toString()));
        ShadowLooper.idleMainLooper();
    }

    void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 800 rounds of a 10 ms real sleep and a main-looper idle, about 8 s in all. The
        // sleep lets work off the main looper move on, and the idle delivers what it posts back.
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // On timeout the message lists each task as fileIdx=status/downloadedSize, e.g. "timed
        // out: 201=3/100000", to show where it stuck.
        StringBuilder state = new StringBuilder("timed out:");
        for (DownloadTask t : act.itemList) state.append(' ').append(t.fileIdx).append('=').append(t.status).append('/').append(t.downloadedSize);
        assertTrue(state.toString(), done.getAsBoolean());
        // One more idle after success flushes UI updates posted as the condition became true, so
        // views read current.
        ShadowLooper.idleMainLooper();
    }

    /**
     * The app's download folder inside the public Downloads directory, which prepare places in the
     * temp sdcard.
     */
    File saved(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                RuntimeEnvironment.getApplication().getString(R.string.download_folder_name) + "/" + name);
    }

    /** A file an earlier run saved: its MediaStore Downloads row and bytes. */
    void savedFile(String name, byte[] data) throws Exception {
        // Inserted through the resolver, so the app finds it as a MediaStore Downloads row with
        // bytes, like a file an earlier run kept.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Download/" + RuntimeEnvironment.getApplication().getString(R.string.download_folder_name));
        android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Media.insert registers the row's streams, so the openOutputStream below writes into the
        // row's file.
        Uri uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(uri, "w")) {
            out.write(data);
        }
    }

    void click(int id) {
        act.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The row holder at position of a list, after a layout. */
    RecyclerView.ViewHolder holder(int list, int position) {
        RecyclerView rv = act.findViewById(list);
        // An exact 6000 by 6000 measure and layout binds enough rows to give the requested
        // position a holder; findViewHolderForAdapterPosition returns null for rows not laid out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 6000, 6000);
        return rv.findViewHolderForAdapterPosition(position);
    }

    /** A view of the list row at position. */
    <T extends View> T row(int position, int id) {
        // Rows that a tab or filter hides keep their adapter positions, so position indexes
        // act.itemList.
        return holder(R.id.rv, position).itemView.findViewById(id);
    }

    /**
     * Idles after the click so the handlers it posted have run before the test reads state.
     */
    void clickRow(int position, int id) {
        row(position, id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The row's tv_down_info text, e.g. the progress line "97.7 KB / 293.0 KB (33%)".
     */
    String rowText(int position) {
        return ((TextView) row(position, R.id.tv_down_info)).getText().toString();
    }
}

/** Downloads from the list screen's rows against the stand-in file servers. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest extends ListScreenHost {
    /**
     * Every test starts from a fresh process, logged in, on Wi-Fi, with the media permissions
     * held.
     */
    @Before
    public void setUp() throws Exception {
        start();
    }

    /**
     * Compares the served file for fileIdx with the saved f<idx>.mp4, byte for byte.
     */
    private void assertLanded(String fileIdx) throws Exception {
        assertArrayEquals(Files.readAllBytes(new File(server.folder, fileIdx).toPath()), Files.readAllBytes(saved("f" + fileIdx + ".mp4").toPath()));
    }

    @Test
    public void httpDownloadLandsCompleteNotifiesAndStartsTheNext() throws Exception {
        send(item("101", 300_000, "영화"), item("102", 1000, "영화"));
        click(R.id.btn_downlist);
        // Status 4 is the state these tests wait for before comparing bytes; here both tasks must
        // reach it.
        waitFor(() -> act.itemList.get(0).status == 4 && act.itemList.get(1).status == 4);
        assertLanded("101");
        assertLanded("102");
        NotificationManager nm = (NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("f101.mp4 다운로드 완료",
                Shadows.shadowOf(nm).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        // the next list the app writes records what landed
        send(item("103", 10, "영화"));
        // Sending 103 makes the app write list.json again. Its first entry, 101, must record
        // cursize 300000, the whole file.
        JSONObject first = new JSONArray(new String(Files.readAllBytes(new File(AppHost.dataDir(), "list.json").toPath()))).getJSONObject(0);
        assertEquals(300_000, first.getLong("cursize"));
    }

    @Test
    public void stoppedDownloadResumesFromItsOffsetByteIdentical() throws Exception {
        // The server sends 100,000 bytes and then waits on the latch, so the task keeps running at
        // a known size.
        server.holdAt = 100_000;
        server.hold = new CountDownLatch(1);
        send(item("201", 300_000, "영화"));
        click(R.id.btn_downlist);
        DownloadTask task = act.itemList.get(0);
        waitFor(() -> task.status == 3 && task.downloadedSize >= 100_000);
        // 100,000 / 1024 = 97.66 shows as 97.7 KB, 300,000 / 1024 = 292.97 as 293.0 KB, and
        // 100,000 / 300,000 gives 33%.
        assertEquals("97.7 KB / 293.0 KB (33%)", rowText(0));
        // Stop is tapped while the server still holds. The hold is then released so the transfer
        // can end and the task settle at status 1.
        clickRow(0, R.id.iv_stop);
        server.hold.countDown();
        waitFor(() -> task.status == 1);
        // The saved copy must hold more than the 100,000 held bytes and less than the whole file.
        long partial = saved("f201.mp4").length();
        assertTrue(partial > 100_000 && partial < 300_000);
        assertEquals("다운로드 일시정지됨", rowText(0));
        // With hold null the server no longer stops, so the resume runs to the end. Byte identity
        // shows it continued from the saved length rather than restarting or duplicating bytes.
        server.hold = null;
        clickRow(0, R.id.iv_down);
        waitFor(() -> task.status == 4);
        assertLanded("201");
    }

    @Test
    public void socketDownloadForOrgYLandsTheHashFile() throws Exception {
        byte[] data = bytes(200_000);
        Files.write(new File(server.folder, "ab12cd34").toPath(), data);
        // With org Y the item is fetched by its hash, so the data sits in the server folder under
        // ab12cd34 rather than under 301. No button is tapped: the send alone starts it.
        send(item("301", 200_000, "만화").put("org", "Y").put("hash", "ab12cd34"));
        waitFor(() -> act.itemList.get(0).status == 4);
        assertArrayEquals(data, Files.readAllBytes(saved("f301.mp4").toPath()));
    }

    @Test
    public void failuresShowOnTheRowOrAsAToast() throws Exception {
        JSONObject missing = item("401", 1000, "영화");
        // Deleting the file item() just wrote leaves the server nothing to send for 401; the task
        // must end at status 5 with the failure text on its row.
        new File(server.folder, "401").delete();
        send(missing);
        click(R.id.btn_downlist);
        waitFor(() -> act.itemList.get(0).status == 5);
        assertEquals("다운로드 실패", rowText(0));
        // under 1 GB free the download stops after its first chunk
        ShadowStatFs.registerStats("/", 1000, 100, 100);
        send(item("402", 300_000, "영화"));
        DownloadTask low = act.itemList.get(1);
        // Both the toast and the return to status 1 must show, and the saved file must be shorter
        // than the source.
        waitFor(() -> "용량이 부족합니다.".equals(ShadowToast.getTextOfLatestToast()) && low.status == 1);
        assertTrue(saved("f402.mp4").length() < 300_000);
        // the file store answers nothing decodable
        System.setProperty("aosdown.standin", "http://127.0.0.1:1");
        clickRow(1, R.id.iv_down);
        waitFor(() -> "만료된 콘텐츠 입니다.3".equals(ShadowToast.getTextOfLatestToast()));
        System.setProperty("aosdown.standin", server.baseUrl());
        // The failed resume only raises a toast. The task stays at status 1, checked after the
        // address is restored for later tests.
        assertEquals(1, low.status);
    }

    @Test
    public void mobileDataAsksFirstCancelLeavesIdleOkIsRemembered() throws Exception {
        // On cellular the send raises the mobile-data dialog instead of starting the download.
        network(NetworkCapabilities.TRANSPORT_CELLULAR);
        send(item("501", 1000, "영화"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        click(R.id.btn_downlist);
        // Cancel leaves the task unstarted: status 1, the paused text and no file under Downloads.
        assertEquals(1, act.itemList.get(0).status);
        assertEquals("다운로드 일시정지됨", rowText(0));
        assertFalse(saved("f501.mp4").exists());
        // Tapping the row's download button asks again, and OK starts it.
        clickRow(0, R.id.iv_down);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> act.itemList.get(0).status == 4);
        // ShadowDialog.reset forgets the dialogs shown so far. A null latest dialog after 502
        // therefore shows none was raised: the OK carries over to later items.
        ShadowDialog.reset();
        send(item("502", 1000, "영화"));
        waitFor(() -> act.itemList.get(1).status == 4);
        assertNull(ShadowDialog.getLatestDialog());
        assertLanded("502");
    }

    @Test
    public void atMostThreeDownloadsRunAndTheParkedOneStartsLater() throws Exception {
        // Every transfer stops at 50,000 bytes, so the tasks that start stay unfinished while the
        // test counts them.
        server.holdAt = 50_000;
        server.hold = new CountDownLatch(1);
        send(item("601", 200_000, "영화"), item("602", 200_000, "영화"), item("603", 200_000, "영화"), item("604", 200_000, "영화"));
        click(R.id.btn_downlist);
        clickRow(1, R.id.iv_down);
        clickRow(2, R.id.iv_down);
        // With every transfer held, countFinishedItems() has to reach 3.
        waitFor(() -> act.countFinishedItems() == 3);
        // A fourth start while the other three are held is parked: its status stays 1 and the
        // count stays 3.
        clickRow(3, R.id.iv_down);
        assertEquals(1, act.itemList.get(3).status);
        assertEquals(3, act.countFinishedItems());
        // Releasing the hold lets the three finish, after which the parked fourth starts and lands
        // too.
        server.hold.countDown();
        waitFor(() -> act.itemList.stream().allMatch(t -> t.status == 4));
        assertLanded("604");
    }

    @Test
    public void thumbnailIsFetchedToTheCacheAndShownOnItsRow() throws Exception {
        // An 8 by 8 PNG is served as t701, the thumbnail name item() puts in imgurl.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Files.write(new File(server.folder, "t701").toPath(), png.toByteArray());
        network(NetworkCapabilities.TRANSPORT_CELLULAR); // the download itself waits on the dialog
        send(item("701", 1000, "영화"));
        // The thumbnail is cached under the item's fileIdx in the cache dir. Waiting for the full
        // PNG length means the file is complete before the row is read.
        File cached = new File(act.getCacheDir(), "701");
        waitFor(() -> cached.length() == png.size());
        click(R.id.btn_downlist);
        ShadowLooper.idleMainLooper();
        assertTrue(((ImageView) row(0, R.id.civ_thumbnail)).getDrawable() != null);
        // its row, rebound to an item with no thumbnail, shows none
        send(item("702", 1000, "영화"));
        click(R.id.btn_savelist_edit);
        holder(R.id.rv, 0).itemView.performClick();
        click(R.id.btn_savelist_del);
        assertEquals("702", act.itemList.get(0).fileIdx);
        assertNull(((ImageView) row(0, R.id.civ_thumbnail)).getDrawable());
    }

    @Test
    public void aRunningDownloadSelectedInEditModeLeavesTheListAndLands() throws Exception {
        // Held at 50,000 bytes, the transfer is still running when its item is deleted.
        server.holdAt = 50_000;
        server.hold = new CountDownLatch(1);
        send(item("801", 200_000, "영화"));
        DownloadTask running = act.itemList.get(0);
        waitFor(() -> running.status == 3);
        click(R.id.btn_downlist);
        click(R.id.btn_savelist_edit);
        holder(R.id.rv, 0).itemView.performClick();
        click(R.id.btn_savelist_del);
        // The item leaves the list at once, but its transfer is not cancelled: after the hold is
        // released the task still reaches status 4 and the file lands.
        assertTrue(act.itemList.isEmpty());
        server.hold.countDown();
        waitFor(() -> running.status == 4);
        assertLanded("801");
    }

    @Test
    public void aRowWhoseSizeIsNotKnownYetShowsNoProgress() throws Exception {
        network(NetworkCapabilities.TRANSPORT_CELLULAR);
        // A size of "0" gives no total for progress. The bar must stay at 0, and with the cellular
        // dialog unanswered the row shows the paused text.
        send(item("901", 1000, "영화").put("size", "0"));
        click(R.id.btn_downlist);
        assertEquals(0, ((ProgressBar) row(0, R.id.pb_down_progress)).getProgress());
        assertEquals("다운로드 일시정지됨", rowText(0));
    }
}
