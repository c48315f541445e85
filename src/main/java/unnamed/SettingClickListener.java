/*
 * Handles clicks on the settings screen, one listener instance per row, with the option code fixed
 * at construction choosing the action. Some codes flip or cycle a stored setting and refresh its
 * label on the activity's binding; others open activities or dialogs, or queue a background task.
 * Values are written to Prefs as put(value, key).
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.tornerix.android.tv.App;
import com.tornerix.android.tv.ui.activity.KidsSetupActivity;
import com.tornerix.android.tv.ui.activity.SettingActivity;
import com.tornerix.android.tv.ui.activity.SettingDecodeActivity;
import com.github.catvod.crawler.DebugLogStore;

import org.eldertv.tv.R;

import java.util.Objects;

public final class SettingClickListener implements View.OnClickListener {
    public final int option;
    public final SettingActivity activity;

    public SettingClickListener(SettingActivity activity, int option) {
        this.option = option;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        SettingActivity activity = this.activity;
        int currentTheme;
        String[] themes;
        int checkedItem;
        switch (this.option) {
            case 0:
                Prefs.put(0, "wall");
                App.execute(new SettingTask(activity, 1));
                return;
            case 1:
                Intent setupIntent = new Intent(activity, KidsSetupActivity.class);
                // Throws if the cached config has not been loaded, so the setup screen never opens
                // without it.
                Objects.requireNonNull(CacheStore.getInstance().config);
                setupIntent.putExtra("settings", Prefs.getBoolean("kids_setup_done", false));
                activity.startActivity(setupIntent);
                return;
            case 2:
                // Cycles through the scale choices: with three entries, scale 2 becomes (2 + 1) %
                // 3 = 0. The label is read back through getScale after the write.
                Prefs.put((PlayerUtils.getScale() + 1) % WindowInsetsHelper.getStringArray(R.array.select_scale).length, "scale");
                activity.binding.commonScaleText.setText(WindowInsetsHelper.getStringArray(R.array.select_scale)[PlayerUtils.getScale()]);
                return;
            case 3:
                // Marks captions as on before opening the system captioning settings screen.
                Prefs.put(Boolean.TRUE, "caption");
                activity.startActivity(new Intent("android.settings.CAPTIONING_SETTINGS"));
                return;
            case 4:
                Prefs.put(!Prefs.getBoolean("boot_live", false), "boot_live");
                // The label is reread from the stored value, so it shows the state just written.
                activity.binding.commonBootText.setText(Prefs.getBoolean("boot_live", false) ? R.string.setting_boot_live : R.string.setting_boot_vod);
                return;
            case 5:
                String[] options = {activity.getString(R.string.osd_time), activity.getString(R.string.osd_progress), activity.getString(R.string.osd_traffic)};
                // The three states line up with the three labels above by index.
                boolean[] states = {Prefs.getBoolean("player_osd_time", false), Prefs.getBoolean("player_osd_progress", false), Prefs.getBoolean("player_osd_traffic", false)};
                OptionDialogs.showMultiChoice(activity, options, states, new MultiCallback(activity, 5));
                return;
            case 6:
                int savedTheme = Prefs.getInt("ui_skin", 0);
                // Only stored values 1 and 2 are kept; any other, such as 5, preselects item 0.
                currentTheme = (savedTheme == 1 || savedTheme == 2) ? savedTheme : 0;
                themes = WindowInsetsHelper.getStringArray(R.array.select_theme);
                checkedItem = currentTheme;
                ChoiceCallback onClickListener = new ChoiceCallback(activity, checkedItem, 11);
                ChoiceDialogs.showSingleChoice(activity.getSupportFragmentManager(), activity.getString(R.string.setting_theme), themes, checkedItem, onClickListener);
                return;
            case 7:
                activity.startActivity(new Intent(activity, SettingDecodeActivity.class));
                return;
            case 8:
                new SettingDialog().present(activity.getSupportFragmentManager(), null);
                return;
            case 9:
                // The report is sent only when logging is switched on, and the dialog appears only
                // while logging is enabled after the toggle.
                boolean newToggleState = !DebugLogStore.isEnabled();
                DebugLogStore.setEnabled(newToggleState);
                if (newToggleState) {
                    AppSettings.report("enable");
                }
                String text = activity.getString(DebugLogStore.isEnabled() ? R.string.setting_on : R.string.setting_off);
                activity.binding.debugLogText.setText(text);
                if (DebugLogStore.isEnabled()) {
                    PlayerUtils.showDebugLogDialog(activity);
                    return;
                }
                return;
            case 10:
                ModeDialog dialog = new ModeDialog();
                dialog.mode = 0;
                dialog.present(activity.getSupportFragmentManager(), null);
                return;
            default:
                // Reached by any option outside 0 to 10, including negative codes, and opens
                // ModeDialog in mode 1 rather than the mode 0 used by option 10.
                ModeDialog dialog2 = new ModeDialog();
                dialog2.mode = 1;
                dialog2.present(activity.getSupportFragmentManager(), null);
                return;
        }
    }
}
