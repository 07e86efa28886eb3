// Stand-in for the double-tap tracker that the merged touch listener app.player.ViewTouchListener
// serves as kind 2 (never constructed in the app; origin not recoverable): a release within 300 ms
// of the previous one is a double tap.
package viewer;

public class DoubleTapTracker {
    public long lastTapTime;
    public boolean recentTap;
    public int doubleTaps;

    /** Called on each release; recentTap tells whether the previous release was within 300 ms. */
    public void handleTap() {
        if (recentTap) {
            doubleTaps++;
        }
    }
}
