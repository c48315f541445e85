/*
 * Each button gets its own listener, and kind picks its action. The toggles change only the
 * dialog's flags and their buttons' look, so nothing is stored until the save button writes both
 * preferences.
 */
package unnamed;

import android.view.View;

/** Buttons of the site-health dialog: 0 and 1 flip health sort and dialog sort, 2 cancels, 3 saves both and runs the callback. */
public final class SiteHealthClickListener implements View.OnClickListener {
    public final SiteHealthDialog dialog;
    public final int kind;

    public SiteHealthClickListener(SiteHealthDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                dialog.healthSortEnabled = !dialog.healthSortEnabled;
                SiteHealthDialog.setButtonState(dialog.binding.healthSort, dialog.healthSortEnabled);
                return;
            case 1:
                dialog.dialogSortEnabled = !dialog.dialogSortEnabled;
                SiteHealthDialog.setButtonState(dialog.binding.dialogSort, dialog.dialogSortEnabled);
                return;
            case 2:
                // Cancel writes nothing, so any flips made with the toggles are lost.
                dialog.dismiss();
                return;
            default:
                // Any kind above 2 acts as save.
                Prefs.put(dialog.healthSortEnabled, "site_health_sort");
                Prefs.put(dialog.dialogSortEnabled, "site_health_dialog_sort");
                // The callback runs only after both values are stored, so it reads the new
                // settings; a null callback is skipped.
                if (dialog.callback != null) dialog.callback.run();
                dialog.dismiss();
        }
    }
}
