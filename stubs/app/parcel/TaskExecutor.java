// Stand-in for Google Analytics for Firebase (play-services-measurement, not served): the measurement worker executor.
package app.parcel;

import android.os.Looper;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public void execute(Runnable task) {
        worker.execute(task);
    }

    public void assertOnBackground() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }
}
