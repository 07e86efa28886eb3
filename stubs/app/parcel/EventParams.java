// Stand-in for Google Analytics for Firebase (play-services-measurement, not served): EventParcel (an event's name, params, origin and time), read by ParcelCreator kind 2.
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public class EventParams implements Parcelable {
    public static final Parcelable.Creator CREATOR = new ParcelCreator(2);
    public final String name;
    public final BundleParams params;
    public final String origin;
    public final long timestamp;

    public EventParams(String name, BundleParams params, String origin, long timestamp) {
        this.name = name;
        this.params = params;
        this.origin = origin;
        this.timestamp = timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelCreator.writeEventParams(this, parcel, flags);
    }

    @Override
    public String toString() {
        return "origin=" + origin + ",name=" + name + ",params=" + params;
    }
}
