/*
 * Handles a dialog button press in one of two ways, fixed at construction by the action code. Code
 * 0 dismisses the dialog and marks the item's notifier finished. Any other code starts a
 * DownloadThread for the item, dismisses the dialog and sets flagG on the shared DeviceHelper.
 */
package app.download;

import app.actions.DownloadList;
import app.device.DeviceHelper;

import android.content.DialogInterface;

public final class NetworkDialogListener implements DialogInterface.OnClickListener {
   public final int action;
   public final DownloadTask item;

   public NetworkDialogListener(DownloadTask item, int action) {
      this.action = action;
      this.item = item;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      switch(this.action) {
         case 0:
            if (dialog != null) {
               dialog.dismiss();
            }

            // This notifier is the app.actions DownloadTask type and is read without a null check,
            // so item.notifier must be set for action 0.
            app.actions.DownloadTask notifier = this.item.notifier;
            notifier.finished = true;
            DownloadList listener = notifier.listener;
            if (listener != null) {
               listener.onDownloadStateChanged(notifier.item);
            }
            break;
         default:
            (new DownloadThread(this.item, 1)).start();
            if (dialog != null) {
               dialog.dismiss();
            }

            DeviceHelper helper = DeviceHelper.instance;
            if (helper == null) {
               helper = new DeviceHelper();
               DeviceHelper.instance = helper;
            }
            helper.flagG = true;
      }
   }
}
