/*
 * Listener for two settings dialogs. onChangeOsdType saves seven OSD flags and refreshes the
 * activity's OSD summary text. onPositionSelected, for kind 6, saves the chosen update path and
 * relabels the setting. Other kinds ignore selections.
 */
package unnamed;

import com.tornerix.android.tv.databinding.DialogUpdateSettingsBinding;
import com.tornerix.android.tv.ui.activity.SettingPlayerActivity;

import org.eldertv.tv.R;

public final class SettingListener implements OsdOptionListener, SelectionCallback {

    public final int kind;
    public final Object target;
    public final Object payload;

    /**
     * The context argument is not stored.
     */
    public SettingListener(String[] values, HostActivity context, DialogUpdateSettingsBinding binding) {
        this.kind = 6;
        this.target = values;
        this.payload = binding;
    }

    public SettingListener(Object target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void onChangeOsdType(boolean[] checkedList) {
        // Assumes a SettingPlayerActivity in target and a String[] in payload. Any other contents
        // fail these casts.
        SettingPlayerActivity activity = (SettingPlayerActivity) this.target;
        String[] keys = (String[]) this.payload;
        // checkedList needs at least seven entries, and each index maps to the key beside it.
        // Prefs takes the value first and the key second.
        Prefs.putBoolean(checkedList[0], "player_osd_title");
        Prefs.putBoolean(checkedList[1], "player_osd_resolution");
        Prefs.putBoolean(checkedList[2], "player_osd_time");
        Prefs.putBoolean(checkedList[3], "player_osd_progress");
        Prefs.putBoolean(checkedList[4], "player_osd_traffic");
        Prefs.putBoolean(checkedList[5], "player_osd_mini");
        Prefs.putBoolean(checkedList[6], "player_osd_diagnostics");
        activity.binding.osdText.setText(activity.getOsdText(keys));
    }

    @Override
    public void onPositionSelected(int position) {
        switch (this.kind) {
            case 6:
                String[] values2 = (String[]) this.target;
                DialogUpdateSettingsBinding binding = (DialogUpdateSettingsBinding) this.payload;
                // position must be a valid index into values2.
                String mode = values2[position];
                Prefs.putString(mode, "update_path");
                // Only the exact string "app" shows the in-app label. For example, with values
                // {"app", "browser"}, position 1 stores "browser" and shows update_browser.
                binding.updatePath.setText("app".equals(values2[position]) ? R.string.update_in_app : R.string.update_browser);
                break;
            default:
                // The script picker of the userscript editor, which is not built yet.
                break;
        }
    }
}
