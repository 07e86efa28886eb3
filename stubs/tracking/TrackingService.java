// Stand-in for Google Analytics for Firebase (play-services-measurement, not served): the measurement root as the engagement tracker sees it.
package tracking;

public class TrackingService {
    public Config config = new Config();
    public Preferences preferences = new Preferences();
    public Object clock = new Object();
    public Logger logger = new Logger();
    public ScreenService screenService = new ScreenService();
    public EventService eventService = new EventService();
    public boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public static void checkPreferences(Object preferences) {
        checkComponent(preferences);
    }

    public static void checkLogger(Object logger) {
        checkComponent(logger);
    }

    public static void checkComponent(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }

    /** Feature flags. */
    public static class Config {
        public final java.util.Set<Flags> enabledFlags = new java.util.HashSet<>();
        public boolean screenFlag = true;

        public boolean isFeatureEnabled(String appId, Flags flag) {
            return enabledFlags.contains(flag);
        }

        public boolean flagEnabled() {
            return screenFlag;
        }
    }
}
