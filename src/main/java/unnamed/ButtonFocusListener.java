/*
 * Shows focus on a performance-dialog header button by swapping its fill and text colours between
 * the accent and surface colours.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.view.View;

import com.google.android.material.button.MaterialButton;

import org.eldertv.tv.R;

/** Kind 3: a header button of the performance dialog fills with the accent colour while it has focus. */
public final class ButtonFocusListener implements View.OnFocusChangeListener {
    public final PlayerPerformanceDialog dialog;
    public final MaterialButton button;
    public final int kind;

    public ButtonFocusListener(PlayerPerformanceDialog dialog, MaterialButton button, int kind) {
        this.dialog = dialog;
        this.button = button;
        this.kind = kind;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Both colours are fetched again on every focus change rather than cached, so they follow
        // whatever getThemeColor returns at that moment.
        int accent = PlayerUtils.getThemeColor(R.color.et_accent_dark, R.color.et_accent_light);
        int surface = PlayerUtils.getThemeColor(R.color.et_surface_dark, R.color.et_surface_light);
        // Focused means an accent fill with surface text; unfocused means a surface fill with
        // accent text.
        button.setBackgroundTintList(ColorStateList.valueOf(hasFocus ? accent : surface));
        button.setTextColor(ColorStateList.valueOf(hasFocus ? surface : accent));
    }
}
