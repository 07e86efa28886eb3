package app.actions;

import app.download.DownloadTask;

import com.dalroza.aosdown.Util.UnZipFile;

import kotlin.jvm.internal.Ref;

/**
 * Runs one call on its own thread. Mode 0 calls unZip, and any other mode calls unTar, with the same
 * arguments.
 */
public final class TaskRunner extends Thread {
    public final int mode;
    public final DownloadTask task;
    public final Ref.ObjectRef<String> info;
    public final String tag;

    public TaskRunner(DownloadTask task, Ref.ObjectRef<String> info, String tag, int mode) {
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
                UnZipFile instance1 = UnZipFile.getInstance();
                instance1.unZip(this.task, info.element, tag, false);
                return;
            default:
                UnZipFile instance2 = UnZipFile.getInstance();
                instance2.unTar(this.task, this.info.element, this.tag, false);
                return;
        }
    }
}
