/*
 * Base for saved view state that wraps a parent state and writes it into the parcel. EMPTY_STATE
 * stands for "no parent state": the Parcelable constructor stores it as null, and reading a null
 * back from a parcel yields EMPTY_STATE.
 */
package app.state;

import app.parcel.SavedStateCreator;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class SavedStateBase implements Parcelable {
    public static final EmptySavedState EMPTY_STATE = new EmptySavedState();
    public static final Parcelable.Creator<SavedStateBase> CREATOR = new SavedStateCreator(2);
    public final Parcelable superState;

    public SavedStateBase() {
        this.superState = null;
    }

    /**
     * A null argument is rejected, so callers with no parent state must pass EMPTY_STATE.
     */
    public SavedStateBase(Parcelable parcelable) {
        if (parcelable == null) {
            throw new IllegalArgumentException("superState must not be null");
        }
        this.superState = parcelable == EMPTY_STATE ? null : parcelable;
    }

    public SavedStateBase(Parcel parcel, ClassLoader classLoader) {
        Parcelable readParcelable = parcel.readParcelable(classLoader);
        this.superState = readParcelable == null ? EMPTY_STATE : readParcelable;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(this.superState, flags);
    }
}
