/*
 * A Runnable whose kind picks one of two actions on its target. Kind 0 shows or hides the player's
 * default controller according to flag, unless the info lock is set. Any other kind sets the
 * engine's skip-silence value and sends event 23 to its listeners only when the value actually
 * changes.
 */
package app.player;

import playback.PlayerEngine;
import playback.SkipSilenceEvent;

import mediaevents.AudioEventDispatcher;

import android.view.View;

import com.dalroza.aosdown.Player.QPlayerView;

public final class PlayerStateRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean flag;

    public PlayerStateRunnable(Object target, boolean flag, int kind) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                QPlayerView it = (QPlayerView) target;
                if (!it.infoLocked) {
                    View controller = it.m_default_controller;
                    // 0 is View.VISIBLE and 8 is View.GONE.
                    controller.setVisibility(flag ? 0 : 8);
                }

                // The lock is cleared either way, so it blocks one run only.
                it.infoLocked = false;
                return;
            }
            default: {
                AudioEventDispatcher dispatcher = (AudioEventDispatcher) target;
                PlayerEngine engine = dispatcher.host.engine;
                if (engine.skipSilenceEnabled != flag) {
                    engine.skipSilenceEnabled = flag;
                    SkipSilenceEvent event = new SkipSilenceEvent(1, flag);
                    engine.listeners.sendEvent(23, event);
                }
                return;
            }
        }
    }
}
