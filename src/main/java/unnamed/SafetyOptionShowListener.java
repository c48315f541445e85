package unnamed;

import android.content.DialogInterface;
import android.view.View;

/** When the safety picker shows, the option of the current mode takes the focus. */
public final class SafetyOptionShowListener implements DialogInterface.OnShowListener {

    public final View[] options;
    public final int currentMode;

    public SafetyOptionShowListener(View[] options, int currentMode) {
        this.options = options;
        this.currentMode = currentMode;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        options[SiteType.ordinal(currentMode)].requestFocus();
    }
}
