/*
 * Saved view state that writes text, scale, enabled, label, width and height to a Parcel after the
 * superclass state, in that fixed order. CREATOR comes from y3(20).
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public final class ViewState extends View.BaseSavedState {
    public static final Parcelable.Creator<ViewState> CREATOR = new y3(20);
    public String text;
    public int mode;
    public float scale;
    public boolean enabled;
    public String label;
    public int width, height;

    public ViewState(Parcelable parcelable) {
        super(parcelable);
    }

    public ViewState(Parcel parcel) {
        super(parcel);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // Any reader of this Parcel must follow the same field order and types, or later values
        // are misread.
        parcel.writeString(this.text);
        parcel.writeFloat(this.scale);
        // The boolean is stored as int 1 or 0.
        parcel.writeInt(this.enabled ? 1 : 0);
        parcel.writeString(this.label);
        parcel.writeInt(this.width);
        parcel.writeInt(this.height);
    }
}
