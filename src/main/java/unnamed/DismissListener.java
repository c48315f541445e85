package unnamed;

import android.content.DialogInterface;

/** Kind 1: once the site picker's plain dialog is gone, the picker no longer holds it. */
public final class DismissListener implements DialogInterface.OnDismissListener {
    public final SiteSelectDialog dialog;
    public final int kind;

    public DismissListener(SiteSelectDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onDismiss(DialogInterface ignored) {
        dialog.dialog = null;
    }
}
