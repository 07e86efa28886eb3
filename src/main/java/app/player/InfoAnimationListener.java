/*
 * Clears the player's info text once the animation it listens to ends; the start and repeat
 * callbacks do nothing.
 */
package app.player;

import android.view.animation.Animation;

import com.dalroza.aosdown.Player.QPlayerView;

public final class InfoAnimationListener implements Animation.AnimationListener {
    public final QPlayerView player;

    public InfoAnimationListener(QPlayerView player) {
        this.player = player;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // An empty string removes whatever readout the gesture code last set.
        this.player.setInfoText("");
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
