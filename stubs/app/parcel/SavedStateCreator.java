// Stand-in for AndroidX customview's AbsSavedState CREATOR (AbsSavedState$2, an anonymous class in
// customview): reads back the empty state; a parcel holding a super state is rejected.
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import app.state.SavedStateBase;

public class SavedStateCreator implements Parcelable.ClassLoaderCreator<SavedStateBase> {
    public final int kind;

    public SavedStateCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public SavedStateBase createFromParcel(Parcel parcel, ClassLoader loader) {
        if (parcel.readParcelable(loader) != null) {
            throw new IllegalStateException("superState must be null");
        }
        return SavedStateBase.EMPTY_STATE;
    }

    @Override
    public SavedStateBase createFromParcel(Parcel parcel) {
        return createFromParcel(parcel, null);
    }

    @Override
    public SavedStateBase[] newArray(int size) {
        return new SavedStateBase[size];
    }
}
