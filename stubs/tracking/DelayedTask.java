// Stand-in for Google Analytics for Firebase (play-services-measurement, not served): a runnable scheduled on the main looper after a delay.
package tracking;

import android.os.Handler;
import android.os.Looper;

public class DelayedTask {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable task;

    public DelayedTask(Runnable task) {
        this.task = task;
    }

    public void cancel() {
        handler.removeCallbacks(task);
    }

    public void schedule(long delayMs) {
        handler.postDelayed(task, delayMs);
    }
}
