// Stand-in for Google Analytics for Firebase (play-services-measurement, not served): the runnable that hands a network fetch result to its callback.
package app.parcel;

import app.measurement.tasks.AnalyticsTask;
import java.io.IOException;
import java.util.Map;

public class DeliveryRunnable implements Runnable {
    private final AnalyticsTask task;
    private final int status;
    private final IOException error;
    private final byte[] body;
    private final Map headers;

    public DeliveryRunnable(AnalyticsTask task, int status, IOException error, byte[] body, Map headers) {
        this.task = task;
        this.status = status;
        this.error = error;
        this.body = body;
        this.headers = headers;
    }

    @Override
    public void run() {
        ((UploadCallback) task.context).onUploadResult(status, error, body, headers);
    }
}
