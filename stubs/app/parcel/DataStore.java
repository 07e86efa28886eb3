// Stand-in for Google Analytics for Firebase (play-services-measurement, not served): the measurement utilities for parameter values and events.
package app.parcel;

import android.os.Bundle;
import com.google.android.gms.internal.measurement.M_2;

public class DataStore {
    /** Keeps values of the types a parameter may hold; anything else gives null. */
    public Object normalize(Object value, String name) {
        if (value instanceof String || value instanceof Long || value instanceof Double) {
            return value;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        }
        return null;
    }

    public void putParam(Bundle bundle, String name, Object value) {
        if (value instanceof Long) {
            bundle.putLong(name, (Long) value);
        } else if (value instanceof Double) {
            bundle.putDouble(name, (Double) value);
        } else if (value != null) {
            bundle.putString(name, String.valueOf(value));
        }
    }

    public void deliverAppInstanceId(String id, M_2 callback) {
        callback.onResult(id);
    }

    public EventParams createEvent(String name, Bundle params, String origin, long timestamp, boolean copy) {
        Bundle bundle = params == null ? new Bundle() : (copy ? new Bundle(params) : params);
        return new EventParams(name, new BundleParams(bundle), origin, timestamp);
    }
}
