package device

import android.content.Context
import android.view.OrientationEventListener
import app.player.PlaylistListener

/**
 * Watches the device angle while the player is open (enable/disable). orientation stays 0 until the
 * device is held in landscape; then it is 1 for landscape and 2 for reverse landscape (0 again when
 * upright), and each turn to a landscape side is told to the listener.
 */
class OrientationHelper(context: Context) : OrientationEventListener(context) {
    var onOrientationListener: PlaylistListener? = null
    var orientation = 0

    override fun onOrientationChanged(angle: Int) {
        // ORIENTATION_UNKNOWN comes when the device lies flat. Returning here keeps the last side
        // rather than counting it as upright.
        if (angle == ORIENTATION_UNKNOWN) return
        // 270 is the device turned left (landscape), 90 turned right (reverse landscape).
        // Upright counts as 0 again, so the next turn to a side is told once more.
        val side = when (angle) {
            in 250..290 -> 1
            in 70..110 -> 2
            in 0..20, in 340..359 -> 0
            else -> return
        }
        // Angles in the gaps between bands have already returned, so a tilt near a band's edge
        // cannot flip the side back and forth. A repeat of the current side is dropped here.
        if (side == orientation) return
        orientation = side
        // Going back to upright resets the side but tells the listener nothing.
        if (side != 0) onOrientationListener?.onLandscape(side == 2)
    }
}
