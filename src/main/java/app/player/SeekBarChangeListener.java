/*
 * Connects the player's seek bar, whose progress is in seconds, to playback. While the user drags,
 * each change updates the player's seek value and seeks, and the control-hide message is held off.
 * On release, hiding is scheduled for 3 seconds later and the engine seeks to the final position
 * in ms.
 */
package app.player;

import com.google.android.exoplayer2.ExoPlayer;

import android.os.Handler;
import android.os.Message;
import android.widget.SeekBar;

import com.dalroza.aosdown.Player.QPlayerView;

public final class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    public final QPlayerView player;

    public SeekBarChangeListener(QPlayerView player) {
        this.player = player;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            QPlayerView view = this.player;
            view.setSeek(progress);
            view.seekTo(progress);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        QPlayerView view = this.player;
        view.userSeeking = true;
        view.m_timer.removeMessages(view.getHIDE_CONTROL());
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        QPlayerView view = this.player;
        view.userSeeking = false;
        Handler timer = view.m_timer;
        timer.removeMessages(view.getHIDE_CONTROL());
        Message message = timer.obtainMessage(view.getHIDE_CONTROL());
        timer.sendMessageDelayed(message, 3000L);
        ExoPlayer engine = view.m_player;
        // The multiplication is in int: progress 90 becomes 90000 ms.
        long position = seekBar.getProgress() * 1000;
        engine.seekTo(engine.getCurrentMediaItemIndex(), position);
    }
}
