package unnamed;

import android.content.DialogInterface;
import android.view.View;

/** A dialog of the enhance screen: its title, its content if any and a close button; the callback runs when it closes. */
public abstract class EnhanceDialog extends BaseDialogFragment {

    public Runnable callback;

    protected abstract int title();

    protected View content() {
        return null;
    }

    @Override
    public DialogBuilder createDialog() {
        DialogBuilder builder = new DialogBuilder(requireActivity(), 0);
        builder.setTitle(title()).setView(content());
        return builder.setPositiveButton(org.eldertv.tv.R.string.dialog_positive, null);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (callback != null) callback.run();
    }
}
