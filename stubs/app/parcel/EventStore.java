// Stand-in for Google Analytics for Firebase (play-services-measurement, not served): the config store: cached EES configs and loaded EES handlers per app id.
package app.parcel;

import java.util.HashMap;
import java.util.Map;

public class EventStore {
    public final Map<String, Object> configs = new HashMap<>();
    public final Map<String, Object> configCache = new HashMap<>();
}
