// Stand-in for Google Analytics for Firebase (play-services-measurement, not served): the current-screen tracker.
package tracking;

public class ScreenService {
    public String screenName;
    public String screenClass;

    /** The current screen as a name/class pair, or null when none is known. */
    public String[] currentScreen(boolean ignoreFlag) {
        if (screenName == null && screenClass == null) {
            return null;
        }
        return new String[] {screenName, screenClass};
    }
}
