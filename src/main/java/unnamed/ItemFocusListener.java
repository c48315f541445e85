/*
 * Restyles a dialog row's outlined button as focus moves: accent colour at width 2 while focused,
 * line colour at width 1 otherwise, each colour chosen for the dark or light theme.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.view.View;

import com.google.android.material.button.MaterialButton;

import org.eldertv.tv.R;

/** A row of the performance dialog draws its outline in the accent colour while it has focus. */
public final class ItemFocusListener implements View.OnFocusChangeListener {
    public final PlayerPerformanceDialog dialog;
    public final MaterialButton button;
    public final Runnable action;

    public ItemFocusListener(PlayerPerformanceDialog dialog, MaterialButton button, Runnable action) {
        this.dialog = dialog;
        this.button = button;
        this.action = action;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Both branches pick a dark and a light resource pair, so the outline follows the theme in
        // either focus state.
        int color = hasFocus ? PlayerUtils.getThemeColor(R.color.et_accent_dark, R.color.et_accent_light) : PlayerUtils.getThemeColor(R.color.et_line_dark, R.color.et_line_light);
        button.setStrokeColor(ColorStateList.valueOf(color));
        // Recomputed on every change, so losing focus restores the thin outline.
        button.setStrokeWidth(dialog.dp(hasFocus ? 2 : 1));
    }
}
