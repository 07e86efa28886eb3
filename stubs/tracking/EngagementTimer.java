// Stand-in for Google Analytics for Firebase (play-services-measurement, not served): the one-hour engagement timer.
package tracking;

public class EngagementTimer extends DelayedTask {
    public EngagementTimer(Runnable task) {
        super(task);
    }
}
