/*
 * Touch listener whose kind picks its target and behavior. Kind 0 calls animatePlayList(false) on
 * any touch and consumes it. Kind 1 shows a QImageButton's pressed image on press and posts an
 * AdapterTask 100 ms after release. Other kinds count releases on a DoubleTapTracker.
 */
package app.player;

import comic.AdapterTask;

import viewer.DoubleTapTracker;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.dalroza.aosdown.Player.QPlayerView;
import com.dalroza.aosdown.Util.QImageButton;

public final class ViewTouchListener implements View.OnTouchListener {
    public final int kind;
    public final Object target;

    public ViewTouchListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (kind) {
            case 0: {
                QPlayerView player = (QPlayerView) target;
                player.animatePlayList(false);
                return true;
            }
            case 1: {
                QImageButton button = (QImageButton) target;
                if (button.getM_useTouch()) {
                    // A disabled button consumes the touch, so no click reaches it.
                    if (button.getM_isDisabled()) {
                        return true;
                    }

                    // While the button is animating, touches pass through with no image change.
                    if (!button.animating) {
                        switch (event.getAction()) {
                            case 0:
                                if (!button.getM_isDisabled()) {
                                    button.setImageResource(button.getM_img_down());
                                }
                                // Returning false lets the view's own click handling still see the
                                // touch.
                                return false;
                            case 1:
                                new Handler().postDelayed(new AdapterTask(button, 8), 100L);
                        }
                    }
                }
                return false;
            }
            default: {
                DoubleTapTracker tracker = (DoubleTapTracker) target;
                // Only a release (action 1) counts as a tap.
                if (event.getAction() == 1) {
                    long elapsed = System.currentTimeMillis() - tracker.lastTapTime;
                    // a release more than 300 ms after the previous one starts a new tap sequence
                    if (!(elapsed >= 0L && elapsed <= 300L)) {
                        // A negative gap, as when the clock moves backward, also starts a new
                        // sequence.
                        tracker.recentTap = false;
                    }
                    tracker.handleTap();
                    // recentTap is set after handleTap, so handleTap sees whether this release
                    // came within 300 ms of the previous one.
                    tracker.recentTap = true;
                    tracker.lastTapTime = System.currentTimeMillis();
                }
                return false;
            }
        }
    }
}
