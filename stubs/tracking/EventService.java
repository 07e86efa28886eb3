// Stand-in for Google Analytics for Firebase (play-services-measurement, not served): the event logger.
package tracking;

import android.os.Bundle;
import java.util.ArrayList;
import java.util.List;

public class EventService {
    public final List<Bundle> logged = new ArrayList<>();

    public void logEvent(String origin, String name, Bundle params) {
        Bundle event = new Bundle(params);
        event.putString("_o", origin);
        event.putString("_n", name);
        logged.add(event);
    }
}
