package unnamed;

import android.content.DialogInterface;

/** The multi-choice listener of a list whose checks are read when the dialog is confirmed; the list keeps them itself. */
public final class ChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
    }
}
