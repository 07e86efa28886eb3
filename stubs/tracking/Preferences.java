// Stand-in for Google Analytics for Firebase (play-services-measurement, not served): the measurement preferences.
package tracking;

import java.util.concurrent.atomic.AtomicLong;

public class Preferences {
    public final AtomicLong lastEngagement = new AtomicLong();
}
