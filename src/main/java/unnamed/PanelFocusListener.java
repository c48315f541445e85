/*
 * Restyles a panel option view when its focus changes. Mode 0 passes the panel's active flag
 * inverted, any other mode passes it as is, and both pass whether the view now has focus.
 */
package unnamed;

import android.view.View;

import com.tornerix.android.tv.ui.custom.LutQuickPanel;
import com.google.android.material.textview.MaterialTextView;

public final class PanelFocusListener implements View.OnFocusChangeListener {
    public final int mode;
    public final LutQuickPanel panel;

    public PanelFocusListener(LutQuickPanel panel, int mode) {
        this.mode = mode;
        this.panel = panel;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        int mode = this.mode;
        LutQuickPanel panel = this.panel;
        switch(mode) {
        case 0:
            // The view must be a MaterialTextView, or the cast throws.
            LutQuickPanel.applyOptionStyle((MaterialTextView)view, !panel.active, hasFocus);
            return;
        default:
            LutQuickPanel.applyOptionStyle((MaterialTextView)view, panel.active, hasFocus);
        }
    }
}
