/*
 * Exercises MainActivity's QPlayerView, with the real ExoPlayer playing silent WAV files the tests
 * write. Files go into Download/FileDepot for the media provider, or into the server folder for
 * streaming. Items reach the player through JsBridge.sendstream, and until() alternates 10 ms
 * main-looper idles with short real sleeps until a player condition holds. PacedAudioTrack ties
 * audio progress to the test clock, so positions only advance while the looper is idled and the
 * track plays. Results are read from the player, its views and icons, the saved playlist.json,
 * toasts, dialogs and intents.
 */
package com.dalroza.aosdown;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.actions.JsBridge;
import app.device.DeviceHelper;
import com.dalroza.aosdown.Player.QPlayerView;
import com.google.android.exoplayer2.Player;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;
import standin.StandInServer;

/** The video player's jobs, from MainActivity with the real ExoPlayer on WAV files the tests write. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerJobsTest.PacedAudioTrack.class)
public class PlayerJobsTest {
    /** The device's audio output: Robolectric's AudioTrack counts every written frame as played at once, even
     *  paused; this one plays them at the track's rate on the test clock, and only while playing. */
    @Implements(AudioTrack.class)
    public static class PacedAudioTrack extends ShadowAudioTrack {
        /**
         * The AudioTrack this shadow backs, injected by Robolectric.
         */
        @RealObject AudioTrack track;
        /**
         * Uptime of the previous call; -1 until the first call, which only records the time.
         */
        private long lastMs = -1;
        /**
         * Frames played so far, kept as a double so fractions of a frame carry from call to call.
         */
        private double frames;

        @Implementation
        @Override
        protected int getPlaybackHeadPosition() {
            // At 8000 Hz, 250 ms between two calls while playing adds 250 × 8000 / 1000 = 2000
            // frames; paused time adds none.
            long now = SystemClock.uptimeMillis();
            if (lastMs >= 0 && track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) frames += (now - lastMs) * track.getSampleRate() / 1000.0;
            lastMs = now;
            // Never reports more than the base shadow's count of written frames, so playback can't
            // run ahead of the data.
            frames = Math.min(frames, super.getPlaybackHeadPosition());
            return (int) frames;
        }
    }

    /** Android's "media" provider over the files in Download/FileDepot (Robolectric brings none). */
    public static class Media extends ContentProvider {
        /**
         * Shared with the tests: wav(name) writes here, and query and openAssetFile read from
         * here.
         */
        static File dir() {
            return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "FileDepot");
        }
        /**
         * The low 16 bits of the name's hash plus one, so ids run from 1 to 65536 and are never 0;
         * tests build expected URIs from it.
         */
        static long id(File f) { return (f.getName().hashCode() & 0xffffL) + 1; }
        @Override public boolean onCreate() { return true; }
        /**
         * Looks the file up by the last selection argument, taken as its name. The cursor has one
         * row if that file exists and none otherwise.
         */
        @Override public Cursor query(Uri uri, String[] projection, String sel, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "_display_name", "_size"});
            File f = new File(dir(), args[args.length - 1]);
            if (f.isFile()) c.addRow(new Object[]{id(f), f.getName(), f.length()});
            return c;
        }
        @Override public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
            // Finds the file whose id matches the URI's id; with no match it throws
            // FileNotFoundException.
            for (File f : dir().listFiles()) {
                if (id(f) != ContentUris.parseId(uri)) continue;
                // The test JVM can't close a ParcelFileDescriptor (java.io not opened to Robolectric):
                // the reader's stream closes the descriptor.
                ParcelFileDescriptor pfd = ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
                // A length of -1 (unknown) lets the reader go to the end of the file.
                return new AssetFileDescriptor(new ParcelFileDescriptor(pfd) { @Override public void close() {} }, 0, -1);
            }
            throw new FileNotFoundException(uri.toString());
        }
        /**
         * The type and write methods are inert: the player only queries and opens.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private StandInServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private QPlayerView pv;
    private JsBridge js;

    @Before
    public void setUp() throws IOException {
        // The provider and server are set up first, because start() launches the app that queries
        // them and streams from them.
        Robolectric.setupContentProvider(Media.class, "media");
        server = AppHost.startServer();
        DeviceHelper.getInstance().flagI = false;
        DeviceHelper.getInstance().flagG = false;
    }

    @After
    public void tearDown() throws IOException {
        server.close();
        // pv is set only by start(), so only tests that launched the player release it.
        if (pv != null) pv.m_player.release();
    }

    private void start() { start(true); }

    private void start(boolean storageGranted) {
        // With storageGranted false the app launches without the storage permission, so a test can
        // answer its request.
        controller = AppHost.launch(storageGranted);
        activity = controller.get();
        // 2100 ms carries the looper past the two-second intro.
        idle(2100);
        pv = activity.getPlayerView();
        js = new JsBridge(activity);
        js.userlogin("Y");
        // The mobile-data test switches this to "Y" before expecting its confirmation dialog.
        js.setusedata("N");
    }

    /** A mono 16-bit WAV of silence (8 kHz unless given): 100 s unless given, in the media folder or the given one. */
    static File wav(File dir, String name, int seconds) throws IOException { return wav(dir, name, seconds, 8000); }

    /**
     * data = seconds × rate × 2 bytes for mono 16-bit samples. 100 s at 8000 Hz gives 1,600,000,
     * and with the 44-byte header the file is 1,600,044, the size item() uses by default.
     */
    static File wav(File dir, String name, int seconds, int rate) throws IOException {
        dir.mkdirs();
        File f = new File(dir, name);
        int data = seconds * rate * 2;
        ByteBuffer b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        // Header fields in order: RIFF size 36 + data, a 16-byte fmt chunk, format 1 (PCM), 1
        // channel, the rate, byte rate rate × 2, block align 2 and 16 bits, then the data chunk
        // size. The zeroed buffer after them is silence.
        b.put("RIFF".getBytes()).putInt(36 + data).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(data);
        try (FileOutputStream out = new FileOutputStream(f)) { out.write(b.array()); }
        return f;
    }

    /**
     * 100 s at 8 kHz, in the media folder.
     */
    static File wav(String name) throws IOException { return wav(Media.dir(), name, 100); }

    /**
     * playTime becomes currentplaytime, the position in ms the player resumes from; 35000 seeks b
     * to 35 s in the end-of-list test.
     */
    static JSONObject item(String name, String fileIdx, long size, String expire, long playTime) throws Exception {
        return new JSONObject().put("imgurl", "").put("userid", "u").put("boardidx", "7").put("file_name", name)
                .put("fileidx", fileIdx).put("size", String.valueOf(size)).put("buyid", "b1").put("adult", "N")
                .put("expiredate", expire).put("duration", "100").put("w", "1280").put("h", "720").put("cate", "영화")
                .put("cate2", "d").put("currentplaytime", playTime);
    }

    static JSONObject item(String name, String fileIdx) throws Exception {
        // Defaults: the size of a 100 s 8 kHz WAV, an expiry far ahead, and a start at 0.
        return item(name, fileIdx, 1600044, "29991231000000", 0);
    }

    /** The page's "play" call: JsBridge.sendstream with the encoded item list. */
    private void send(JSONObject... items) {
        JSONArray a = new JSONArray();
        for (JSONObject o : items) a.put(o);
        // For local files the tests read player state straight after send, without idling.
        js.sendstream(server.encode(a.toString()));
    }

    static void idle(long ms) { ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS); }

    private void until(BooleanSupplier condition) throws InterruptedException {
        // Up to 1500 rounds of 10 ms test clock plus a 5 ms real sleep: at most 15 s of player
        // time. The sleep gives ExoPlayer's playback thread time to act.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            idle(10);
            Thread.sleep(5);
        }
        // On failure the message carries the title, playback state, position and any player error.
        assertTrue("condition not reached: " + title() + " state " + pv.m_player.getPlaybackState() + " at "
                + pv.m_player.getCurrentPosition() + " " + pv.m_player.getPlayerError(), condition.getAsBoolean());
    }

    private String playingUri() {
        return pv.m_player.getCurrentMediaItem() == null ? null : pv.m_player.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    /**
     * The drawable resource the ImageView's current image was created from, so icons compare as
     * resource ids.
     */
    private static int icon(ImageView v) { return shadowOf(v.getDrawable()).getCreatedFromResId(); }

    private String title() { return pv.m_titleView.getText().toString(); }

    private void click(int id) { pv.findViewById(id).performClick(); }

    private void touch(int action, float x, float y, long time) {
        MotionEvent e = MotionEvent.obtain(0, time, action, x, y, 0);
        pv.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Reads playlist.json from files/Download, where the player saves its list.
     */
    private JSONArray savedPlaylist() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFileStreamPath("Download"), "playlist.json");
        return new JSONArray(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
    }

    /** A tap on the player (the controls are hidden) shows them 250 ms later. */
    private void tap() {
        // A down and an up 50 ms apart at the centre make a tap; the 300 ms idle runs past the
        // delay before the controls show.
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, pv.getWidth() / 2f, pv.getHeight() / 2f, t);
        touch(MotionEvent.ACTION_UP, pv.getWidth() / 2f, pv.getHeight() / 2f, t + 50);
        idle(300);
    }

    @Test
    public void aListedFilePlaysWithItsTitleAndThePreviousPositionIsSaved() throws Exception {
        // Both files live in the media folder, so playback goes through content URIs built from
        // Media.id.
        File a = wav("a.wav");
        File b = wav("b.wav");
        start();
        send(item("a.wav", "11"), item("b.wav", "12"));
        // A local file's URI is set by the time send returns.
        assertEquals("content://media/external/downloads/" + Media.id(a), playingUri());
        assertTrue(pv.m_player.getPlayWhenReady());
        assertEquals("a.wav", title());
        assertEquals(View.VISIBLE, pv.getVisibility());
        until(() -> pv.m_player.isPlaying() && pv.m_player.getCurrentPosition() > 0);
        // Sending b alone replaces the list; the position reached in a is written to playlist.json
        // first.
        send(item("b.wav", "12"));
        assertEquals("content://media/external/downloads/" + Media.id(b), playingUri());
        assertEquals("b.wav", title());
        JSONObject savedA = savedPlaylist().getJSONObject(0);
        assertEquals("a.wav", savedA.getString("file_name"));
        assertTrue(savedA.getLong("currentplaytime") > 0);
        // 100 s of WAV gives a duration of exactly 100,000 ms.
        until(() -> pv.m_player.getDuration() == 100000);
    }

    @Test
    public void anItemWithNoLocalFileStreamsFromTheFileStore() throws Exception {
        // Only the server has the file, named by fileidx 21. The media folder has no s.wav, so the
        // player streams.
        wav(server.folder, "21", 100);
        start();
        send(item("s.wav", "21"));
        until(() -> playingUri() != null);
        assertEquals(server.baseUrl() + "/files/21", playingUri());
        until(() -> pv.m_player.getDuration() == 100000);
        assertEquals("s.wav", title());
    }

    @Test
    public void streamingNeedsLoginAndRefusesExpiredItems() throws Exception {
        wav(server.folder, "21", 100);
        start();
        // Logged out, the send is refused with a toast.
        js.userlogin("N");
        send(item("s.wav", "21"));
        assertEquals("로그인 후 이용해주세요.", ShadowToast.getTextOfLatestToast());
        js.userlogin("Y");
        // An expiry in the past is refused with its own toast; after idling, no media item was
        // ever set.
        send(item("x.wav", "21", 1600044, "20000101000000", 0));
        assertEquals("만료된 콘텐츠 입니다.6", ShadowToast.getTextOfLatestToast());
        idle(500);
        assertNull(playingUri());
    }

    @Test
    public void onMobileDataTheConfirmationStreamsOrClosesThePlayer() throws Exception {
        wav(server.folder, "21", 100);
        start();
        // "Y" here, together with a cellular network, makes each streaming send ask first.
        js.setusedata("Y");
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        send(item("s.wav", "21"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> playingUri() != null);
        assertEquals(server.baseUrl() + "/files/21", playingUri());
        send(item("t.wav", "21"));
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        // Each send raises a new dialog; Cancel hides the player and stops it.
        assertNotSame(dialog, second);
        second.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertEquals(View.GONE, pv.getVisibility());
        assertFalse(pv.m_player.getPlayWhenReady());
    }

    @Test
    public void prevWrapsNextMuteResizeLockAndCloseLeavingFullscreenFirst() throws Exception {
        wav("a.wav");
        wav("b.wav");
        wav("c.wav");
        start();
        send(item("a.wav", "11"), item("b.wav", "12"), item("c.wav", "13"));
        // prev from the first item wraps to the last, c. A second prev goes to b, and next returns
        // to c.
        click(R.id.btn_player_prev);
        assertEquals("c.wav", title());
        click(R.id.btn_player_prev);
        assertEquals("b.wav", title());
        click(R.id.btn_player_next);
        assertEquals("c.wav", title());
        click(R.id.btn_player_mute);
        assertEquals(0f, pv.m_player.getVolume(), 0f);
        assertEquals(R.drawable.ic_mute, icon(pv.m_btnMute));
        click(R.id.btn_player_mute);
        assertEquals(1f, pv.m_player.getVolume(), 0f);
        // Three clicks cycle the resize mode through 3, 1 and 0 (fill, fixed width and fit in
        // ExoPlayer's AspectRatioFrameLayout), each with its icon.
        int[] modes = {3, 1, 0};
        int[] icons = {R.drawable.outline_zoom_in_24, R.drawable.outline_crop_16_9_24, R.drawable.outline_crop_square_24};
        for (int i = 0; i < 3; i++) {
            click(R.id.btn_player_view_mode);
            assertEquals(modes[i], pv.m_exoPlayerView.getResizeMode());
            assertEquals(icons[i], icon(pv.m_btnViewMode));
        }
        // The lock hides the whole controller and leaves only the lock button; tapping that button
        // restores the controller.
        click(R.id.btn_player_unlock);
        assertEquals(View.GONE, pv.m_default_controller.getVisibility());
        assertEquals(View.VISIBLE, pv.m_btnLock.getVisibility());
        click(R.id.player_lock);
        assertEquals(View.VISIBLE, pv.m_default_controller.getVisibility());
        assertEquals(View.GONE, pv.m_btnLock.getVisibility());
        // In fullscreen the first close only leaves fullscreen; the second hides the player and
        // stops it.
        click(R.id.btn_player_orien);
        click(R.id.btn_player_close);
        assertFalse(pv.getFullscreen());
        assertEquals(View.VISIBLE, pv.getVisibility());
        click(R.id.btn_player_close);
        assertEquals(View.GONE, pv.getVisibility());
        assertFalse(pv.m_player.getPlayWhenReady());
    }

    private View rowView(int i) {
        RecyclerView rv = pv.findViewById(R.id.rv_playlist);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private TextView row(int i) { return rowView(i).findViewById(R.id.tv_playlist_item_title); }

    @Test
    public void thePlaylistPanelColoursPlaysEditsReordersAndDeletes() throws Exception {
        wav(Media.dir(), "a.wav", 60);
        wav(Media.dir(), "b.wav", 60);
        wav(Media.dir(), "c.wav", 60);
        start();
        // x is expired and sits between b and c.
        send(item("a.wav", "11"), item("b.wav", "12"), item("x.wav", "19", 1600044, "20000101000000", 0), item("c.wav", "13"));
        // Paused so the list stays on a. Fullscreen is needed for the list button, and the tap
        // shows the controls.
        pv.pause();
        click(R.id.btn_player_orien);
        tap();
        View panel = pv.findViewById(R.id.lo_playlist);
        // Done twice: the button opens the panel and a touch at its top-left corner closes it. The
        // 400 ms idles let each change settle.
        for (int round = 0; round < 2; round++) {
            click(R.id.btn_player_list);
            assertEquals(View.VISIBLE, panel.getVisibility());
            idle(400);
            MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0);
            panel.dispatchTouchEvent(e);
            assertEquals(View.GONE, panel.getVisibility());
            idle(400);
        }
        click(R.id.btn_player_list);
        idle(400);
        // Three colour resources by id: one for the playing row (a), one for a playable row (b)
        // and one for the expired row x.
        assertEquals(activity.getColor(0x7F0601C6), row(0).getCurrentTextColor());
        assertEquals(activity.getColor(0x7F0602A7), row(1).getCurrentTextColor());
        assertEquals(activity.getColor(0x7F06028F), row(2).getCurrentTextColor());
        // Tapping a row plays it and closes the panel.
        rowView(1).performClick();
        assertEquals("b.wav", title());
        assertEquals(View.GONE, panel.getVisibility());
        // Reopens the controls and the panel for edit mode; the tap is needed only if the controls
        // hid meanwhile.
        pv.pause();
        idle(400);
        if (pv.m_default_controller.getVisibility() != View.VISIBLE) tap();
        click(R.id.btn_player_list);
        idle(400);

        click(R.id.btn_playerlist_edit);
        // In edit mode the button's label changes, and the top buttons and order handles show.
        assertEquals("완료", ((TextView) pv.findViewById(R.id.btn_playerlist_edit)).getText().toString());
        assertEquals(View.VISIBLE, pv.findViewById(R.id.lo_playerlist_top_button).getVisibility());
        idle(100);
        assertEquals(View.VISIBLE, rowView(0).findViewById(R.id.iv_item_order).getVisibility());
        // a drag of c (row 3) up one row, as the touch helper reports it
        pv.m_playlistAdapter.onItemMoved(3, 2);
        idle(100);
        // The list now reads a, b, c, x.
        assertEquals("c.wav", row(2).getText().toString());
        // In edit mode a row tap selects the row, marked by a background drawable, instead of
        // playing it.
        rowView(0).performClick();
        idle(100);
        assertEquals(shadowOf(activity.getDrawable(0x7F08007F)).getCreatedFromResId(),
                shadowOf(rowView(0).getBackground()).getCreatedFromResId());
        // Deleting a leaves three items, and b, which is playing, stays the current one.
        click(R.id.btn_playerlist_del);
        idle(100);
        assertEquals(3, pv.getM_playList().size());
        assertEquals("b.wav", pv.getM_playList().get(pv.getM_playIdx()).fileName);
        click(R.id.btn_playerlist_edit);
        assertEquals("편집", ((TextView) pv.findViewById(R.id.btn_playerlist_edit)).getText().toString());
        // Leaving edit mode saves the list: b, c, x, with c at index 1.
        JSONArray saved = savedPlaylist();
        assertEquals(3, saved.length());
        assertEquals("c.wav", saved.getJSONObject(1).getString("file_name"));
        idle(100);
        // Out of edit mode, a row tap plays again.
        rowView(1).performClick();
        assertEquals("c.wav", title());
        // after a row is removed, the row that takes its place plays its own item
        pv.pause();
        idle(400);
        if (pv.m_default_controller.getVisibility() != View.VISIBLE) tap();
        click(R.id.btn_player_list);
        idle(400);
        // Position 0 holds b here. After this call, the tap on row 0 must play c, the item now at
        // that position.
        pv.m_playlistAdapter.onItemSelected(0);
        idle(100);
        rowView(0).performClick();
        assertEquals("c.wav", pv.getM_playList().get(pv.getM_playIdx()).fileName);
    }

    @Test
    public void thePlaylistIsReadAtStartAndOnceMoreAfterTheStorageGrantAgainstTheFilesOnDisk() throws Exception {
        // a is fully on disk (size equals its length), g has cursize 1000 but no file, e is
        // expired, and p has 50 s on disk out of a 100 s size.
        File a = wav("a.wav");
        wav(Media.dir(), "p.wav", 50);
        JSONArray list = new JSONArray().put(item("a.wav", "11", a.length(), "29991231000000", 0))
                .put(item("g.wav", "12", 1000, "29991231000000", 0).put("cursize", 1000))
                .put(item("e.wav", "13", 1000, "20000101000000", 0))
                .put(item("p.wav", "14", 1600044, "29991231000000", 0));
        File data = RuntimeEnvironment.getApplication().getFileStreamPath("Download");
        data.mkdirs();
        Files.write(new File(data, "playlist.json").toPath(), list.toString().getBytes(StandardCharsets.UTF_8));
        // logged in when the app last ran
        RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putBoolean("userlogin", true).commit();
        // the storage grant has lapsed: the app asks again, and the user grants it
        start(false);
        // g is dropped because no file backs it. The statuses are 4 for a, 6 for the expired e and
        // 1 for the partial p.
        assertEquals(List.of("a.wav:4", "e.wav:6", "p.wav:1"), playlistNames());
        // p's downloaded size is its file on disk: 50 × 8000 × 2 + 44 = 800,044 bytes.
        assertEquals(800044L, pv.getM_playList().get(2).downloadedSize);
        // The grant makes the app read the playlist again; the result must be the same, with no
        // item added twice.
        activity.onRequestPermissionsResult(1000, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new int[]{0});
        assertEquals(List.of("a.wav:4", "e.wav:6", "p.wav:1"), playlistNames());
    }

    /**
     * Each item as file_name:status, in list order.
     */
    private List<String> playlistNames() {
        List<String> names = new ArrayList<>();
        for (app.download.DownloadTask t : pv.getM_playList()) names.add(t.fileName + ":" + t.status);
        return names;
    }

    private String text(int id) { return ((TextView) pv.findViewById(id)).getText().toString(); }

    /** Sends a 60 s item (under ExoPlayer's 1 MB continue-loading check, so it loads at once) that is fully
     *  on disk, and pauses it before it plays: these tests need no second wait for READY. */
    private void startAndPause() throws Exception {
        // 60 s at 8 kHz is 960,044 bytes.
        File a = wav(Media.dir(), "a.wav", 60);
        start();
        send(item("a.wav", "11", a.length(), "29991231000000", 0));
        pv.pause(); // the button only pauses once it plays
    }

    @Test
    public void aTapShowsTheControlsAndTheyHideThreeSecondsLater() throws Exception {
        // The controls hide 3 s after they show: still up 2.5 s on, gone 0.6 s later.
        startAndPause();
        assertEquals(View.GONE, pv.m_default_controller.getVisibility());
        tap();
        assertEquals(View.VISIBLE, pv.m_default_controller.getVisibility());
        idle(2500);
        assertEquals(View.VISIBLE, pv.m_default_controller.getVisibility());
        idle(600);
        assertEquals(View.GONE, pv.m_default_controller.getVisibility());
    }

    @Test
    public void theButtonAndTheSensorSwitchFullscreenAndOrientation() throws Exception {
        startAndPause();
        // Fullscreen hides the web view, makes the player MATCH_PARENT (-1) tall, requests sensor
        // landscape (6) and shows the list button.
        click(R.id.btn_player_orien);
        assertEquals(View.GONE, activity.findViewById(R.id.wv_main).getVisibility());
        assertEquals(-1, pv.getLayoutParams().height);
        assertEquals(6, activity.getRequestedOrientation());
        assertEquals(View.VISIBLE, pv.m_btn_player_list.getVisibility());
        click(R.id.btn_player_orien);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wv_main).getVisibility());
        // Back in portrait (1), the player is 16:9 under the device width, e.g. 1080 × 9 / 16 =
        // 607 px.
        assertEquals(DeviceHelper.getInstance().defaultWidth * 9 / 16, pv.getLayoutParams().height);
        assertEquals(1, activity.getRequestedOrientation());
        assertEquals(View.GONE, pv.m_btn_player_list.getVisibility());
        // A device tilt to 90° also enters fullscreen, with reverse landscape (8); passing 0 and
        // then 270 gives landscape (0).
        pv.m_orien.onOrientationChanged(90);
        assertTrue(pv.getFullscreen());
        assertEquals(8, activity.getRequestedOrientation());
        pv.m_orien.onOrientationChanged(0);
        pv.m_orien.onOrientationChanged(270);
        assertEquals(0, activity.getRequestedOrientation());
    }

    @Test
    public void aFileStillDownloadingPlaysOnlyUpToItsDownloadedShare() throws Exception {
        File p = wav(Media.dir(), "p.wav", 60);
        start();
        // half of the item is on disk: 95 % of 30 s may play; the saved 30 s resumes past it
        send(item("p.wav", "14", p.length() * 2, "29991231000000", 30000));
        assertTrue(pv.m_player.getPlayWhenReady());
        // Playback stops by itself at the allowed share. playWhenReady drops, the position is at
        // least 28,500 ms, and the duration label shows 28 whole seconds.
        until(() -> !pv.m_player.getPlayWhenReady());
        assertTrue(pv.m_player.getCurrentPosition() >= 28500);
        assertEquals(R.drawable.ic_play, icon(pv.m_btnPlay));
        assertEquals("00:00:28", text(R.id.tv_player_duration));
    }

    private String pipAction() {
        // Title of the first PiP action, which names the next action: "pause" while playing,
        // "play" while paused.
        return pv.getMPictureInPictureParamsBuilder().build().getActions().get(0).getTitle().toString();
    }

    /**
     * A seek leaves STATE_READY, so tests wait for it before the next step.
     */
    private void ready() throws InterruptedException { until(() -> pv.m_player.getPlaybackState() == Player.STATE_READY); }

    @Test
    public void playPauseTheTenSecondButtonsAndTheSeekBar() throws Exception {
        startAndPause();
        ready();
        click(R.id.btn_player_play);
        assertTrue(pv.m_player.isPlaying());
        assertEquals(R.drawable.ic_pause, icon(pv.m_btnPlay));
        assertEquals("pause", pipAction());
        // The seek bar counts whole seconds: max 60 for the 60 s file, and progress 2 after 2 s
        // played.
        until(() -> pv.m_seekBar.getProgress() >= 2);
        assertEquals(String.format("00:00:%02d", pv.m_seekBar.getProgress()), text(R.id.tv_player_cur_duration));
        assertEquals(60, pv.m_seekBar.getMax());
        assertEquals("00:01:00", text(R.id.tv_player_duration));
        click(R.id.btn_player_play);
        assertFalse(pv.m_player.getPlayWhenReady());
        assertEquals(R.drawable.ic_play, icon(pv.m_btnPlay));
        assertEquals("play", pipAction());
        // The ±10 s buttons work from the position cut to whole seconds: e.g. 2,400 ms becomes
        // 2,000, then 12,000, then back to 2,000.
        long at = pv.m_player.getCurrentPosition() / 1000 * 1000;
        click(R.id.btn_player_fast_forward);
        assertEquals(at + 10000, pv.m_player.getCurrentPosition());
        ready();
        click(R.id.btn_player_rewind);
        assertEquals(at, pv.m_player.getCurrentPosition());
        ready();
        tap();
        SeekBar bar = pv.m_seekBar;
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // A press, a move and a release at three quarters of the bar; the player seeks to
            // progress × 1000 ms.
            MotionEvent e = MotionEvent.obtain(t, t += 50, action, bar.getWidth() * 3 / 4f, bar.getHeight() / 2f, 0);
            bar.dispatchTouchEvent(e);
        }
        assertTrue(bar.getProgress() > 30);
        assertEquals(bar.getProgress() * 1000L, pv.m_player.getCurrentPosition());
        assertEquals(String.format("00:00:%02d", bar.getProgress()), text(R.id.tv_player_cur_duration));
    }

    @Test
    public void atTheEndTheNextItemResumesItsSavedPositionOrStartsOverNearAnEnd() throws Exception {
        File a = wav(Media.dir(), "a.wav", 3);
        // b at 4 kHz: 70 × 4000 × 2 + 44 = 560,044 bytes.
        File b = wav(Media.dir(), "b.wav", 70, 4000);
        File c = wav(Media.dir(), "c.wav", 5);
        start();
        // Records every seek as title@position, from ExoPlayer's position discontinuities with
        // reason SEEK.
        List<String> seeks = new ArrayList<>();
        pv.m_player.addListener(new Player.Listener() {
            @Override public void onPositionDiscontinuity(Player.PositionInfo old, Player.PositionInfo now, int reason) {
                if (reason == Player.DISCONTINUITY_REASON_SEEK) seeks.add(title() + "@" + now.positionMs);
            }
        });
        // a starts at 0 and plays through its 3 s, and b resumes at its saved 35 s. c's saved 3 s
        // counts as near its 5 s end, so after next it starts over at 0.
        send(item("a.wav", "11", a.length(), "29991231000000", 0), item("b.wav", "12", b.length(), "29991231000000", 35000),
                item("c.wav", "13", c.length(), "29991231000000", 3000));
        // The first two seeks come from a's start and from the automatic move to b at a's end.
        until(() -> seeks.size() == 2);
        click(R.id.btn_player_next);
        until(() -> seeks.size() == 3);
        assertEquals(List.of("a.wav@0", "b.wav@35000", "c.wav@0"), seeks);
    }

    @Test
    public void dragsSeekSetVolumeAndBrightnessAndDoubleTapsSeekTenSeconds() throws Exception {
        startAndPause();
        ready();
        int w = pv.getWidth(), h = pv.getHeight();
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, w / 2f, h / 2f, t);
        touch(MotionEvent.ACTION_MOVE, w * 3 / 4f, h / 2f, t + 50);
        // A drag from the centre to three quarters of the width seeks: the quarter width moved
        // adds 30 s here. The target shows in the info text while the centre controls stay hidden.
        assertEquals("  00:30  \n  [ + 00:30 ]  ", text(R.id.tv_player_info));
        assertEquals(View.GONE, pv.findViewById(R.id.lo_middle_player).getVisibility());
        touch(MotionEvent.ACTION_UP, w * 3 / 4f, h / 2f, t + 100);
        assertEquals(30000, pv.m_player.getCurrentPosition());
        t += 1000;
        // A drag up the right edge, from 90 % to 5 % of the height, takes the music stream to its
        // maximum.
        touch(MotionEvent.ACTION_DOWN, w * 0.95f, h * 0.9f, t);
        touch(MotionEvent.ACTION_MOVE, w * 0.95f, h * 0.05f, t + 50);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("음량 : " + max, text(R.id.tv_player_info));
        touch(MotionEvent.ACTION_UP, w * 0.95f, h * 0.05f, t + 100);
        t += 1000;
        // The same drag on the left edge takes window brightness to 1.0, shown as 100, and leaves
        // the position at 30 s.
        touch(MotionEvent.ACTION_DOWN, w * 0.05f, h * 0.9f, t);
        touch(MotionEvent.ACTION_MOVE, w * 0.05f, h * 0.05f, t + 50);
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0f);
        assertEquals("밝기 : 100", text(R.id.tv_player_info));
        touch(MotionEvent.ACTION_UP, w * 0.05f, h * 0.05f, t + 100);
        assertEquals(30000, pv.m_player.getCurrentPosition());
        ready();
        t += 1000;
        // A double tap on the left quarter goes back 10 s, from 30 s to 20 s, without showing the
        // controls.
        touch(MotionEvent.ACTION_DOWN, w / 4f, h / 2f, t);
        touch(MotionEvent.ACTION_UP, w / 4f, h / 2f, t + 50);
        touch(MotionEvent.ACTION_DOWN, w / 4f, h / 2f, t + 100);
        touch(MotionEvent.ACTION_UP, w / 4f, h / 2f, t + 150);
        assertEquals(20000, pv.m_player.getCurrentPosition());
        assertEquals("  00:20  \n  [ - 00:10 ]  ", text(R.id.tv_player_info));
        idle(300);
        assertEquals(View.GONE, pv.m_default_controller.getVisibility());
    }

    @Test
    public void pipFromTheButtonAndWhenLeavingWhilePlayingWithItsPlayPauseBroadcast() throws Exception {
        startAndPause();
        ready();
        // The button enters picture-in-picture.
        click(R.id.btn_player_pip);
        assertTrue(activity.isInPictureInPictureMode());
        click(R.id.btn_player_play);
        controller.pause(); // leaving the app while playing enters PiP instead of pausing
        assertTrue(pv.m_player.getPlayWhenReady());
        // The mode change is delivered by hand: entering PiP hides the web view and makes the
        // player MATCH_PARENT (-1) tall.
        activity.onPictureInPictureModeChanged(true, new Configuration());
        assertEquals(View.GONE, activity.findViewById(R.id.wv_main).getVisibility());
        assertEquals(-1, pv.getLayoutParams().height);
        assertEquals("pause", pipAction());
        // The media_control broadcast pauses with control_type 2 and plays with 1, and each flips
        // the PiP action title.
        activity.sendBroadcast(new Intent("media_control").putExtra("control_type", 2));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(pv.m_player.getPlayWhenReady());
        assertEquals("play", pipAction());
        activity.sendBroadcast(new Intent("media_control").putExtra("control_type", 1));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(pv.m_player.getPlayWhenReady());
        // Leaving PiP restores the web view and the 16:9 height, and clears the PiP flag.
        activity.onPictureInPictureModeChanged(false, new Configuration());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wv_main).getVisibility());
        assertEquals(DeviceHelper.getInstance().defaultWidth * 9 / 16, pv.getLayoutParams().height);
        assertFalse(pv.getM_isPipmode());
    }
}
