// Stand-in for Google Analytics for Firebase (play-services-measurement, not served): UserAttributeParcel (a user property), read by ParcelCreator kind 3.
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public class UserProperty implements Parcelable {
    public static final Parcelable.Creator CREATOR = new ParcelCreator(3);
    public final int version;
    public final String name;
    public final long timestamp;
    public final Long longValue;
    public final Float floatValue;
    public final String stringValue;
    public final String origin;
    public final Double doubleValue;

    public UserProperty(int version, String name, long timestamp, Long longValue, Float floatValue, String stringValue, String origin, Double doubleValue) {
        this.version = version;
        this.name = name;
        this.timestamp = timestamp;
        this.longValue = longValue;
        this.floatValue = floatValue;
        this.stringValue = stringValue;
        this.origin = origin;
        this.doubleValue = doubleValue;
    }

    /** The value held, whichever type it has, or null. */
    public Object value() {
        if (longValue != null) {
            return longValue;
        }
        if (doubleValue != null) {
            return doubleValue;
        }
        return stringValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelCreator.writeUserProperty(this, parcel);
    }
}
