package unnamed;

import android.view.View;

/** The confirm button of the safety warning: turns scanning off, or trusts every spider. */
public final class SafetyConfirmClickListener implements View.OnClickListener {

    public final SafetyModeDialog dialog;
    public final boolean trustAll;

    public SafetyConfirmClickListener(SafetyModeDialog dialog, boolean trustAll) {
        this.dialog = dialog;
        this.trustAll = trustAll;
    }

    @Override
    public void onClick(View view) {
        dialog.applySafetyMode(trustAll ? 3 : 2);
    }
}
