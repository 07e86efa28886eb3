// Stand-in for Google Analytics for Firebase (play-services-measurement, not served): the measurement service core: queued events, user and conditional properties.
package app.parcel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppMeasurement {
    public DatabaseHelper database;
    public EventHelper helper = new EventHelper();
    public EventStore store = new EventStore();
    private final Logger logger = new Logger();
    private final DataStore dataStore = new DataStore();
    public final List<EventParams> queuedEvents = new ArrayList<>();
    public final Map<String, UserProperty> userProperties = new HashMap<>();
    public final Map<String, ConditionalEvent> conditionalEvents = new HashMap<>();

    public static void checkInitialized(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not initialized");
        }
    }

    public void checkThread() {
    }

    public void clearConditionalEvent(ConditionalEvent event, AppMetadata metadata) {
        conditionalEvents.remove(event.property.name);
    }

    public void setConditionalEvent(ConditionalEvent event, AppMetadata metadata) {
        conditionalEvents.put(event.property.name, event);
    }

    public Logger logger() {
        return logger;
    }

    public void clearUserProperty(String name, AppMetadata metadata) {
        userProperties.remove(name);
    }

    public void setUserProperty(UserProperty property, AppMetadata metadata) {
        userProperties.put(property.name, property);
    }

    public void queueEvent(EventParams event, String appId) {
        queuedEvents.add(event);
    }

    public DataStore dataStore() {
        return dataStore;
    }

    /** The wall clock. */
    public Object clock() {
        return this;
    }
}
