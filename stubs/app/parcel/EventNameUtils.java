// Stand-in for Google Analytics for Firebase (play-services-measurement, not served): the mapping between public and internal event names.
package app.parcel;

public final class EventNameUtils {
    public static final String[] PREFIXES = {"ad_activeview", "app_exception", "first_open", "screen_view", "user_engagement"};
    public static final String[] NAMES = {"_aa", "_ae", "_f", "_vs", "_e"};

    private EventNameUtils() {}

    /** The entry of to at the index where from holds name, or null. */
    public static String normalize(String name, String[] from, String[] to) {
        for (int i = 0; i < Math.min(from.length, to.length); i++) {
            if (from[i].equals(name)) {
                return to[i];
            }
        }
        return null;
    }
}
