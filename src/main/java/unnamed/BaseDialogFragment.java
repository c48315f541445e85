package unnamed;

import android.app.Dialog;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/** Base of the app's dialogs, with the names they show, close and read their host by. */
public abstract class BaseDialogFragment extends DialogFragment {

    /** The dialog that onCreateDialog made, once the fragment has started. */
    public Dialog dialog;

    @Override
    public void onStart() {
        dialog = getDialog();
        super.onStart();
    }

    public void present(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    public String formatString(int resId, Object... args) {
        return getString(resId, args);
    }

    public void closeDialog(boolean allowStateLoss, boolean fromOnDismiss) {
        if (allowStateLoss) dismissAllowingStateLoss();
        else dismiss();
    }

    public void dismissDialog() {
        dismiss();
    }
}
