/*
 * Saves and restores a text field's error text and its enabled flag, on top of the state kept by
 * SavedStateBase.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public final class ErrorSavedState extends SavedStateBase {
    public static final Parcelable.Creator<ErrorSavedState> CREATOR = new StateCreator(8);
    public CharSequence error;
    public boolean errorEnabled;

    /**
     * Reads in the same order writeToParcel writes: base state, then error, then the flag as an
     * int where only 1 means true.
     */
    public ErrorSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        this.error = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
        this.errorEnabled = parcel.readInt() == 1;
    }

    @Override
    public final String toString() {
        return "TextInputLayout.SavedState{" + Integer.toHexString(System.identityHashCode(this)) + " error=" + this.error + "}";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        TextUtils.writeToParcel(this.error, parcel, i);
        parcel.writeInt(this.errorEnabled ? 1 : 0);
    }

    /**
     * Wraps a parent state for saving; error stays null and errorEnabled false until they are
     * assigned.
     */
    public ErrorSavedState(Parcelable parcelable) {
        super(parcelable);
    }
}
