/*
 * Applies a single-choice pick; only kind 11 acts, and any other kind ignores the position.
 */
package unnamed;

import com.tornerix.android.tv.ui.activity.SettingActivity;

import org.eldertv.tv.R;

/** What a single-choice pick does; kind 11 is the theme of the settings screen. */
public final class ChoiceCallback {
    public final SettingActivity activity;
    public final int checked;
    public final int kind;

    public ChoiceCallback(SettingActivity activity, int checked, int kind) {
        this.activity = activity;
        this.checked = checked;
        this.kind = kind;
    }

    public void onPositionSelected(int position) {
        if (kind == 11) {
            Prefs.put(position, "ui_skin");
            AppUtils.themeMode = position;
            // The position indexes the select_theme array, so the list shown must use that same
            // array in the same order.
            activity.binding.commonThemeText.setText(WindowInsetsHelper.getStringArray(R.array.select_theme)[position]);
        }
    }
}
