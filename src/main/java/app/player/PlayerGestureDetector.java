/*
 * Extends GestureDetector to turn touch drags on the player into seeking, volume or brightness
 * changes, then passes each event on to the base detector. A down event records the start point
 * and picks which adjustments that position allows. Move events decide once per touch whether the
 * drag is horizontal (seek) or vertical (volume or brightness), then apply it and show a text
 * readout on the player. An up event calls the player's timerTick. All gesture state lives in
 * fields of the shared QPlayerView.
 */
package app.player;

import com.google.android.exoplayer2.ExoPlayer;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ProgressBar;

import com.dalroza.aosdown.Player.QPlayerView;

import java.util.Arrays;

public final class PlayerGestureDetector extends GestureDetector {
    public final QPlayerView player;

    public PlayerGestureDetector(QPlayerView player, Context context, GestureDetector.OnGestureListener callback) {
        super(context, callback);
        this.player = player;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int curX;
        int curY;
        int action;
        // If the event's coordinates or action can't be read, the base detector handles the event
        // unchanged.
        try {
            curX = (int) ev.getRawX();
            curY = (int) ev.getRawY();
            action = ev.getActionMasked();
        } catch (Exception e) {
            return super.onTouchEvent(ev);
        }
        int level = 0;
        QPlayerView view = this.player;
        try {
            // 0 is ACTION_DOWN: every mode flag is reset so each touch starts fresh.
            if (action == 0) {
                view.touchStartX = curX;
                view.touchStartY = curY;
                view.seekPending = false;
                view.seekDismissed = false;
                view.volumeChanging = false;
                view.brightChanging = false;
                view.infoLocked = false;
                view.seekChanging = false;
                // right edge controls the volume, left edge the brightness
                if (curX > (int) (view.getWidth() * 0.8)) {
                    view.volumeChanging = true;
                    view.startVolume = view.getCurVolume();
                }
                if (curX < (int) (view.getWidth() * 0.2)) {
                    view.brightChanging = true;
                    view.startBright = view.getCurrentBright();
                }
                // The middle 80% of the width allows seeking, so the strips between 10% and 20%
                // from each edge allow both seeking and that side's control; e.g. on a 1000px
                // width, x=850 sets both volume and seek.
                if (curX < (int) (view.getWidth() * 0.9) && curX > (int) (view.getWidth() * 0.1)) {
                    view.seekChanging = true;
                }
                // Holding back the hide message keeps the controls up during the gesture, and the
                // current position becomes the base the seek offset is added to.
                view.m_timer.removeMessages(view.getHIDE_CONTROL());
                ExoPlayer engine = view.m_player;
                view.setCur(engine.getCurrentPosition());
            } else if (action == 1) {
                QPlayerView.timerTick(view);
            } else if (action == 2) {
                // 2 is ACTION_MOVE; while locked, moves are consumed without reaching the base
                // detector.
                if (view.locked) {
                    return true;
                }
                int deltaX = curX - view.touchStartX;
                int startY = view.touchStartY;
                int deltaY = curY - startY;
                // The vertical test runs first: more than 50px up or down dismisses seeking for
                // the rest of the touch. Otherwise more than 50px sideways starts seeking, but
                // only if the down point allowed it.
                if (!view.seekPending && !view.seekDismissed) {
                    if (deltaY <= 50 && deltaY >= -50) {
                        if ((deltaX > 50 || deltaX < -50) && view.seekChanging) {
                            view.seekPending = true;
                        }
                    } else {
                        view.seekDismissed = true;
                    }
                }
                if (view.seekPending) {
                    // dragging across the full width moves two minutes
                    int width = view.getWidth();
                    view.setM_curSeek(0L);
                    int offset = curX - view.touchStartX;
                    if (offset != 0) {
                        // e.g. a 250px drag on a 1000px view gives 250*120000/1000 = 30000 ms
                        // forward.
                        view.setM_curSeek(offset * 120000 / width);
                    }
                    long target = view.getCur() + view.getM_curSeek();
                    if (target < 0L) {
                        target = 0L;
                    }
                    ProgressBar seekBar = view.m_seekBar;
                    // The seek bar's max is in seconds, so it is scaled to ms before clamping.
                    if (seekBar.getMax() * 1000L < target) {
                        target = view.m_seekBar.getMax() * 1000L;
                    }
                    // e.g. target 3725000 ms gives 1 hour, 2 minutes, 5 seconds.
                    int hours = (int) (target / 1000 / 3600);
                    int minutes = (int) (target / 1000 % 3600 / 60);
                    int seconds = (int) (target / 1000 % 3600 % 60);
                    long seekAmount;
                    if (view.getM_curSeek() < 0L) {
                        seekAmount = view.getM_curSeek() * -1;
                    } else {
                        seekAmount = view.getM_curSeek();
                    }
                    // Target is in ms: the hour form is used from one hour on.
                    view.setInfoText(target >= 3600000L
                            ? String.format("  %02d:%02d:%02d  \n  [ %s %02d:%02d ]  \n",
                            Arrays.copyOf(new Object[]{hours, minutes, seconds,
                            view.getM_curSeek() > 0L ? "+" : "-", seekAmount / 1000 / 60,
                            seekAmount / 1000 % 60}, 6))
                            : String.format("  %02d:%02d  \n  [ %s %02d:%02d ]  \n",
                            Arrays.copyOf(new Object[]{minutes, seconds,
                            view.getM_curSeek() > 0L ? "+" : "-", seekAmount / 1000 / 60,
                            seekAmount / 1000 % 60}, 5)));
                    view.seekTo(target / 1000);
                } else if (view.seekDismissed) {
                    if (view.volumeChanging) {
                        int maxVolume = view.getMaxVolume();
                        int range = (int) (view.getHeight() * 0.8);
                        // Dragging up raises the level, and 80% of the view height spans the full
                        // range. e.g. max 15, height 1000 (range 800), start 5, 400px up: 5 +
                        // 6000/800 = 5 + 7 = 12.
                        int volume = view.startVolume + (startY - curY) * maxVolume / range;
                        // The value is clamped into 0..max: above max keeps max, and below zero
                        // leaves level at 0.
                        if (volume <= maxVolume) {
                            maxVolume = volume;
                        }
                        if (maxVolume >= 0) {
                            level = maxVolume;
                        }
                        view.setCurVol(level);
                        view.setInfoText(String.format("음량 : %d", Arrays.copyOf(new Object[]{level}, 1)));
                    } else if (view.brightChanging) {
                        int range = (int) (view.getHeight() * 0.8);
                        int bright = 100;
                        // Brightness uses the same scale on 0..100, e.g. start 40 with a 200px
                        // upward drag on range 800 gives 40 + 25 = 65.
                        int value = view.startBright + (startY - curY) * 100 / range;
                        if (value <= 100) {
                            bright = value;
                        }
                        if (bright >= 0) {
                            level = bright;
                        }
                        view.setBright(level);
                        view.setInfoText(String.format("밝기 : %d", Arrays.copyOf(new Object[]{level}, 1)));
                    }
                }
            }
        } catch (Exception e) {
            // a failed gesture step falls back to the default handling
        }
        // Non-locked events still reach the base detector, so the gesture callback gets them too.
        return super.onTouchEvent(ev);
    }
}
