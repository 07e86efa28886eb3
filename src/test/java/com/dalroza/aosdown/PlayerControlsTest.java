package com.dalroza.aosdown;

import static com.dalroza.aosdown.PlayerJobsTest.item;
import static com.dalroza.aosdown.PlayerJobsTest.wav;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import app.actions.JsBridge;
import app.device.DeviceHelper;
import com.dalroza.aosdown.Player.QPlayerView;
import com.dalroza.aosdown.PlayerJobsTest.Media;
import com.google.android.exoplayer2.Player;
import java.io.File;
import java.io.IOException;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import standin.StandInServer;

/**
 * The player's controls on a paused item. A seek makes ExoPlayer BUFFERING (the app refuses further seeks then)
 * and reaching READY again is not always steady under Robolectric, so each test seeks at most once. The files
 * stay below ExoPlayer's 1 MB continue-loading check (60 s WAV), so they load at once.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerControlsTest {
    private StandInServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private QPlayerView pv;
    private JsBridge js;

    @Before
    public void setUp() throws IOException {
        Robolectric.setupContentProvider(Media.class, "media");
        server = AppHost.startServer();
        DeviceHelper.getInstance().flagI = false;
        DeviceHelper.getInstance().flagG = false;
    }

    @After
    public void tearDown() throws IOException {
        server.close();
        if (pv != null) pv.m_player.release();
    }

    private void start() {
        controller = AppHost.launch(true);
        activity = controller.get();
        idle(2100);
        pv = activity.getPlayerView();
        js = new JsBridge(activity);
        js.userlogin("Y");
        js.setusedata("N");
    }

    private void send(JSONObject... items) {
        JSONArray a = new JSONArray();
        for (JSONObject o : items) a.put(o);
        js.sendstream(server.encode(a.toString()));
    }

    static void idle(long ms) { ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS); }

    private void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            idle(10);
            Thread.sleep(5);
        }
        assertTrue("condition not reached: state " + pv.m_player.getPlaybackState() + " at "
                + pv.m_player.getCurrentPosition(), condition.getAsBoolean());
    }

    private static int icon(ImageView v) { return shadowOf(v.getDrawable()).getCreatedFromResId(); }

    private String text(int id) { return ((TextView) pv.findViewById(id)).getText().toString(); }

    private void click(int id) { pv.findViewById(id).performClick(); }

    private void touch(int action, float x, float y, long time) {
        MotionEvent e = MotionEvent.obtain(0, time, action, x, y, 0);
        pv.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Sends a 60 s item that is fully on disk and pauses it before it plays. */
    private void startAndPause() throws Exception {
        File a = wav(Media.dir(), "a.wav", 60);
        start();
        send(item("a.wav", "11", a.length(), "29991231000000", 0));
        pv.pause(); // the button only pauses once it plays
    }

    @Test
    public void aTapShowsTheControlsAndTheyHideThreeSecondsLater() throws Exception {
        startAndPause();
        assertEquals(View.GONE, pv.m_default_controller.getVisibility());
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, pv.getWidth() / 2f, pv.getHeight() / 2f, t);
        touch(MotionEvent.ACTION_UP, pv.getWidth() / 2f, pv.getHeight() / 2f, t + 50);
        idle(300);
        assertEquals(View.VISIBLE, pv.m_default_controller.getVisibility());
        idle(2500);
        assertEquals(View.VISIBLE, pv.m_default_controller.getVisibility());
        idle(600);
        assertEquals(View.GONE, pv.m_default_controller.getVisibility());
    }

    @Test
    public void theButtonAndTheSensorSwitchFullscreenAndOrientation() throws Exception {
        startAndPause();
        click(R.id.btn_player_orien);
        assertEquals(View.GONE, activity.findViewById(R.id.wv_main).getVisibility());
        assertEquals(-1, pv.getLayoutParams().height);
        assertEquals(6, activity.getRequestedOrientation());
        assertEquals(View.VISIBLE, pv.m_btn_player_list.getVisibility());
        click(R.id.btn_player_orien);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wv_main).getVisibility());
        assertEquals(DeviceHelper.getInstance().defaultWidth * 9 / 16, pv.getLayoutParams().height);
        assertEquals(1, activity.getRequestedOrientation());
        assertEquals(View.GONE, pv.m_btn_player_list.getVisibility());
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
        until(() -> !pv.m_player.getPlayWhenReady());
        assertTrue(pv.m_player.getCurrentPosition() >= 28500);
        assertEquals(R.drawable.ic_play, icon(pv.m_btnPlay));
        assertEquals("00:00:28", text(R.id.tv_player_duration));
    }
}
