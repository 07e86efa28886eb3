// Stand-in for Google Analytics for Firebase (play-services-measurement, not served): the measurement root component and its init checks.
package app.parcel;

public class AppContext {
    public TaskExecutor executor = new TaskExecutor();
    public Logger logger = new Logger();
    public DataStore dataStore = new DataStore();
    public Sanitizer sanitizer = new Sanitizer();
    public AppSettings settings = new AppSettings();
    public UserState userState = new UserState();

    /** Throws when a component is missing. */
    public static void ensure(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }

    public static void ensureInitialized(Object component) {
        ensure(component);
    }

    public static void ensureStarted(Object component) {
        ensure(component);
    }

    /** Shortens names for log output. */
    public static class Sanitizer {
        public String sanitizeEventName(String name) {
            return name;
        }

        public String sanitizeAppId(String appId) {
            return appId;
        }
    }
}
