/*
 * Shows a Material single-choice dialog from fields that showSingleChoice sets before it presents
 * the dialog. A tap hands the tapped index to ChoiceCallback.onPositionSelected and then
 * dismisses.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/** A single-choice list: picking an item hands its position to the callback and closes. */
public final class ChoiceDialogs extends BaseDialogFragment {

    private String title;
    private String[] items;
    private int checked;
    private ChoiceCallback callback;

    public static void showSingleChoice(FragmentManager manager, String title, String[] items, int checked, ChoiceCallback callback) {
        ChoiceDialogs dialog = new ChoiceDialogs();
        dialog.title = title;
        dialog.items = items;
        dialog.checked = checked;
        dialog.callback = callback;
        dialog.present(manager, null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // checked preselects one entry of items, and which is the index of the tapped entry in the
        // same array.
        return new MaterialAlertDialogBuilder(requireContext()).setTitle(title).setSingleChoiceItems(items, checked, (dialog, which) -> {
            callback.onPositionSelected(which);
            // Dismissing after the callback means the choice is already stored when the dialog
            // closes.
            dismissDialog();
        }).create();
    }
}
