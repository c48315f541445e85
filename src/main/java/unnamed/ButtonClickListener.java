/*
 * Handles a click on one option of the safety mode dialog. Choosing the current option closes the
 * dialog, and option 1 is applied in place. Any other option reopens the dialog in mode 3 for
 * option 3 or in mode 2 otherwise, so option 4 gives mode 2.
 */
package unnamed;

import android.view.View;

public final class ButtonClickListener implements View.OnClickListener {

    public final SafetyModeDialog dialog;
    public final int option;
    public final int selected;

    public ButtonClickListener(SafetyModeDialog dialog, int option, int selected) {
        this.dialog = dialog;
        this.option = option;
        this.selected = selected;
    }

    @Override
    public final void onClick(View view) {
        SafetyModeDialog dialog = this.dialog;
        int option = this.option;

        if (option == selected) {
            dialog.closeDialog(false, false);
        } else if (option == 1) {
            dialog.applySafetyMode(1);
        } else {
            // Host and callback are read before dismissDialog, so the reopened dialog gets the
            // same ones.
            HostActivity context = (HostActivity) dialog.requireHost();
            Runnable callback = dialog.callback;
            dialog.dismissDialog();

            int mode;
            if (option != 3) {
                mode = 2;
            } else {
                mode = 3;
            }

            SafetyModeDialog.show(context, mode, callback);
        }
    }
}
