// Stand-in for Google Analytics for Firebase (play-services-measurement, not served): ConditionalUserPropertyParcel, read by ParcelCreator kind 0.
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public class ConditionalEvent implements Parcelable {
    public static final Parcelable.Creator CREATOR = new ParcelCreator(0);
    public final String packageName;
    public final String origin;
    public final UserProperty property;
    public final long creationTimestamp;
    public final boolean active;
    public final String triggerEventName;
    public final EventParams timedOutEvent;
    public final long triggerTimeout;
    public final EventParams triggeredEvent;
    public final long timeToLive;
    public final EventParams expiredEvent;

    public ConditionalEvent(String packageName, String origin, UserProperty property, long creationTimestamp, boolean active, String triggerEventName, EventParams timedOutEvent, long triggerTimeout, EventParams triggeredEvent, long timeToLive, EventParams expiredEvent) {
        this.packageName = packageName;
        this.origin = origin;
        this.property = property;
        this.creationTimestamp = creationTimestamp;
        this.active = active;
        this.triggerEventName = triggerEventName;
        this.timedOutEvent = timedOutEvent;
        this.triggerTimeout = triggerTimeout;
        this.triggeredEvent = triggeredEvent;
        this.timeToLive = timeToLive;
        this.expiredEvent = expiredEvent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Always throws in this stub, whereas the real conditional user property parcel is a
        // SafeParcelable that writes its fields with SafeParcelWriter.
        throw new UnsupportedOperationException("ConditionalEvent is only read");
    }
}
