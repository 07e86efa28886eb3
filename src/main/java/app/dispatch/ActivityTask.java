package app.dispatch;

import android.view.View;

import com.dalroza.aosdown.MainActivity;
import com.dalroza.aosdown.Player.QPlayerView;

import kotlin.jvm.internal.Ref;

/**
 * Activity jobs chosen by kind. 1: comic auto page-turn loop, run on its own thread. 4: plays the
 * streamed item whose file index the source holds, run on the UI thread.
 */
public final class ActivityTask implements Runnable {
    public final MainActivity activity;
    public final int kind;
    public final Ref.ObjectRef<String> source;

    public ActivityTask(MainActivity activity, int kind) {
        this(activity, kind, null);
    }

    public ActivityTask(MainActivity activity, int kind, Ref.ObjectRef<String> source) {
        this.activity = activity;
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        switch (this.kind) {
            case 1: {
                // backPressedTime holds the page-turn interval in ms. The loop ends once it is 0 or
                // changed (a new loop is started for the new value) or the comic viewer is closed.
                long interval = activity.backPressedTime;
                // Reading the interval once lets a changed backPressedTime end this loop while a
                // new loop runs with the new value.
                while (interval > 0 && activity.backPressedTime == interval
                        && activity.comicLayout.getVisibility() == View.VISIBLE) {
                    try {
                        Thread.sleep(interval);
                    } catch (InterruptedException e) {
                        // An interrupt ends the loop without another page turn.
                        return;
                    }
                    // Checked again after the sleep, so a change made during the wait sends no
                    // extra page turn.
                    if (activity.backPressedTime != interval
                            || activity.comicLayout.getVisibility() != View.VISIBLE) {
                        return;
                    }
                    // This thread only signals; message 0 is handled by the main handler on its
                    // own thread.
                    activity.getMainHandler().sendEmptyMessage(0);
                }
                return;
            }
            case 4: {
                QPlayerView playerView = activity.getPlayerView();
                // Kind 4 needs the three-argument constructor: the two-argument one leaves source
                // null and this line throws.
                int index = playerView.findIndexByFileIdx(this.source.element);
                playerView.playAt(index);
                playerView.setVisibility(View.VISIBLE);
                playerView.m_orien.enable();
                return;
            }
            default:
                return;
        }
    }
}
