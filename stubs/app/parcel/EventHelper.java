// Stand-in for Google Analytics for Firebase (play-services-measurement, not served): the helpers between bundles, EES events and event protos.
package app.parcel;

import android.os.Bundle;
import com.google.android.gms.internal.measurement.J0_2;
import com.google.android.gms.internal.measurement.b_2;
import java.util.HashMap;
import java.util.Map;

public class EventHelper {
    public void writeValue(J0_2 param, Object value) {
        param.value = value;
    }

    public static HashMap paramsToMap(Bundle bundle, boolean includeNull) {
        HashMap<String, Object> map = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value != null || includeNull) {
                map.put(key, value);
            }
        }
        return map;
    }

    public static EventParams toEventParams(b_2 event) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : event.params.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Long) {
                bundle.putLong(entry.getKey(), (Long) value);
            } else if (value instanceof Double) {
                bundle.putDouble(entry.getKey(), (Double) value);
            } else if (value != null) {
                bundle.putString(entry.getKey(), String.valueOf(value));
            }
        }
        return new EventParams(event.a, new BundleParams(bundle), "app", event.timestamp);
    }
}
