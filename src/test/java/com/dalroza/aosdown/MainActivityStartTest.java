/*
 * Launches MainActivity and checks that its intro layout shows first, then gives way to the web
 * view after about two seconds on the main looper. The 2100 ms idle leaves a margin past that
 * delay, the same idle the other tests use before touching the screen.
 */
package com.dalroza.aosdown;

import static org.junit.Assert.assertEquals;

import android.view.View;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {
    @Test
    public void introGivesWayToTheWebViewAfterTwoSeconds() {
        MainActivity activity = AppHost.launch(true).get();
        View intro = activity.findViewById(R.id.lo_intro);
        assertEquals(View.VISIBLE, intro.getVisibility());
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, intro.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wv_main).getVisibility());
    }
}
