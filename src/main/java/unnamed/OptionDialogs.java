package unnamed;

import android.app.Activity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import org.eldertv.tv.R;

/** Option pickers that need no fragment of their own. */
public final class OptionDialogs {

    private OptionDialogs() {
    }

    /** The dialog ticks checked as items are toggled; OK hands the whole array to the listener. */
    public static void showMultiChoice(Activity activity, String[] labels, boolean[] checked, MultiChoiceListener listener) {
        new MaterialAlertDialogBuilder(activity)
                .setMultiChoiceItems(labels, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setNegativeButton(R.string.dialog_negative, null)
                .setPositiveButton(R.string.dialog_positive, (dialog, which) -> listener.onChoices(checked))
                .show();
    }
}
