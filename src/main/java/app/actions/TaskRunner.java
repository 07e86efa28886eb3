package app.actions;

import app.download.DownloadTask;

import com.google.android.gms.internal.measurement.h1_2;

import core.StreamSource;

/**
 * Runs one call on its own thread. Mode 0 calls U, and any other mode calls T, with the same
 * arguments.
 */
public final class TaskRunner extends Thread {
    public final int mode;
    public final DownloadTask task;
    public final StreamSource info;
    public final String tag;

    public TaskRunner(DownloadTask task, StreamSource info, String tag, int mode) {
        this.mode = mode;
        this.task = task;
        this.info = info;
        this.tag = tag;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // The shared instance is created and stored on first use.
                h1_2 instance1 = h1_2.o;
                if (instance1 == null) {
                    instance1 = new h1_2(9);
                    h1_2.o = instance1;
                }
                instance1.U(this.task, info.url, tag, false);
                return;
            default:
                h1_2 instance2 = h1_2.o;
                if (instance2 == null) {
                    instance2 = new h1_2(9);
                    h1_2.o = instance2;
                }
                instance2.T(this.task, this.info.url, this.tag, false);
                return;
        }
    }
}
