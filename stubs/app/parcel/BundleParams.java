// Stand-in for Google Analytics for Firebase (play-services-measurement, not served): EventParams (a SafeParcelable wrapping a Bundle), read by ParcelCreator kind 1.
package app.parcel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class BundleParams implements Parcelable {
    public static final Parcelable.Creator CREATOR = new ParcelCreator(1);
    public final Bundle bundle;

    public BundleParams(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : bundle;
    }

    public Bundle toBundle() {
        return new Bundle(bundle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeBundle(parcel, 2, bundle, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }

    @Override
    public String toString() {
        return bundle.toString();
    }
}
