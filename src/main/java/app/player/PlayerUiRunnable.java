/*
 * Runs a player UI refresh chosen by kind: kind 0 redraws the whole playlist, and any other kind
 * shows the current item's file name as the title.
 */
package app.player;

import android.widget.TextView;

import com.dalroza.aosdown.Player.QPlayerView;

import app.download.DownloadTask;

public final class PlayerUiRunnable implements Runnable {
    public final int kind;
    public final QPlayerView player;

    public PlayerUiRunnable(QPlayerView player, int kind) {
        this.kind = kind;
        this.player = player;
    }

    @Override
    public final void run() {
        QPlayerView it = player;
        switch (kind) {
            case 0:
                it.m_playlistAdapter.notifyDataSetChanged();
                return;
            default:
                TextView titleView = it.m_titleView;
                // m_playIdx must be a valid playlist index when this runs.
                titleView.setText(((DownloadTask) it.getM_playList().get(it.getM_playIdx())).fileName);
                return;
        }
    }
}
