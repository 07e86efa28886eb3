package player

import android.view.animation.Animation
import com.dalroza.aosdown.Player.QPlayerView

/**
 * Ends a playlist slide (open or closed) so the player may start the next one.
 */
class PlaylistAnimationListener(private val open: Boolean, private val player: QPlayerView) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {
    }

    /**
     * Open and closed slides end alike. This listener clears animating only here and never reads
     * open.
     */
    override fun onAnimationEnd(animation: Animation?) {
        player.animating = false
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }
}
