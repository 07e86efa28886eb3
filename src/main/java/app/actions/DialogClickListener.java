/*
 * Handles a dialog button press in one of two ways picked by mode. Mode 0 posts a main-screen task
 * to the UI thread. Any other mode stops player playback, leaves fullscreen and tells the download
 * list that playback finished. Both paths then dismiss the dialog.
 */
package app.actions;

import android.content.DialogInterface;
import android.view.KeyEvent;

import app.player.ItemListener;
import com.dalroza.aosdown.MainActivity;
import com.dalroza.aosdown.Player.QPlayerView;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final KeyEvent.Callback target;

    public final int mode;

    public DialogClickListener(KeyEvent.Callback callback, int m) {
        this.mode = m;
        this.target = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0 -> {
                // Mode 0 requires the target to be a MainActivity. The pressed button index is
                // never used in either mode.
                MainActivity mainActivity = (MainActivity) this.target;
                mainActivity.runOnUiThread(new MainUiTask(mainActivity, 25));
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
            default -> {
                QPlayerView qPlayerView = (QPlayerView) this.target;
                qPlayerView.stopPlayback();
                qPlayerView.setFullscreen(false, false);
                // When a listener is present it must be a DownloadList, or the cast below throws
                // ClassCastException.
                ItemListener m_playerViewListener = qPlayerView.getM_playerViewListener();
                if (m_playerViewListener != null) {
                    ((DownloadList) m_playerViewListener).finishPlayback();
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }
    }

}
