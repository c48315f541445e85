package unnamed;

import android.widget.EditText;

/** The editor field of an open file. */
public final class InputHolder {
    public EditText input;
}
