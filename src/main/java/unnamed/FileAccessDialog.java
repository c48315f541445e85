package unnamed;

import android.app.Dialog;
import android.os.Bundle;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/** Asks for access to a file that could not be read: its arguments name the texts and the path. */
public final class FileAccessDialog extends BaseDialogFragment {

    public Runnable action;
    public Runnable fallback;

    public void show(HostActivity activity) {
        present(activity.getSupportFragmentManager(), null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        return new MaterialAlertDialogBuilder(requireContext())
                .setTitle(args.getInt("title"))
                .setMessage(formatString(args.getInt("message"), args.getString("path")))
                .setNegativeButton(args.getInt("negative"), (dialog, which) -> fallback.run())
                .setPositiveButton(args.getInt("positive"), (dialog, which) -> action.run())
                .create();
    }
}
