/*
 * Handles a click on a dialog button. It starts a kind-0 StreamLoaderThread for the task and sets
 * flagH on the shared DeviceHelper instance, creating that instance first if none exists. Then it
 * dismisses the dialog.
 */
package app.player;

import android.content.DialogInterface;

import kotlin.jvm.internal.Ref;

import app.download.DownloadTask;

import com.dalroza.aosdown.Player.QPlayerView;

import app.device.DeviceHelper;

public final class StreamDialogClickListener implements DialogInterface.OnClickListener {
    public final QPlayerView player;
    public final DownloadTask item;
    public final Ref.ObjectRef<String> source;

    public StreamDialogClickListener(QPlayerView player, DownloadTask item, Ref.ObjectRef<String> source) {
        this.player = player;
        this.item = item;
        this.source = source;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DownloadTask item = this.item;
        Ref.ObjectRef<String> source = this.source;
        QPlayerView player = this.player;
        // The thread builds and decodes the stream address off the UI thread and writes it into
        // source.
        new StreamLoaderThread(player, item, source, 0).start();
        DeviceHelper helper = DeviceHelper.instance;
        if (helper == null) {
            helper = new DeviceHelper();
            DeviceHelper.instance = helper;
        }
        helper.flagH = true;

        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
