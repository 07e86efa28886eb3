package gesture

import android.view.GestureDetector
import android.view.MotionEvent
import com.dalroza.aosdown.Player.QPlayerView

/**
 * Taps on the player view (kind 1): a double tap on the right half seeks 10 s forward, on the left
 * half 10 s back, and shows "[ +/- 00:10 ]" until its fade ends.
 */
class GestureHandler(private val player: QPlayerView, private val kind: Int) : GestureDetector.SimpleOnGestureListener() {
    /**
     * onDown must return true, or GestureDetector ignores the rest of the gesture and onDoubleTap
     * is never called.
     */
    override fun onDown(e: MotionEvent): Boolean {
        return true
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        // Returning false leaves the tap unhandled for other kinds or a locked player.
        if (kind != 1 || player.locked) return false
        val forward = e.x > player.width / 2
        val position = player.getCurrentTime() + if (forward) 10000 else -10000
        // Times are in ms, but seekTo gets whole seconds. For example, 25 400 + 10 000 = 35 400 is
        // passed as 35, and 4 000 - 10 000 = -6 000 is clamped to 0.
        player.seekTo(if (position < 0) 0 else position / 1000)
        player.setDoubletabAnimation(forward)
        // keeps the info up and the controls as they are through this tap's release
        player.infoLocked = true
        return true
    }
}
