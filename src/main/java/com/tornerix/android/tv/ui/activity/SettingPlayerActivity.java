/*
 * Shows the player settings as rows whose summaries come from stored preferences, and opens a
 * picker or dialog for each row. onCreate wires the four rows, fills their summaries, and
 * registers a fragment lifecycle callback so the engine summary is read again whenever one of the
 * activity's fragments is destroyed. The OSD summary is built from OSD_KEYS and the select_osd
 * titles, matched by index. The update row's summary is copied back from the update dialog each
 * time a path is picked there.
 */
package com.tornerix.android.tv.ui.activity;

import android.os.Bundle;

import com.tornerix.android.tv.databinding.ActivitySettingPlayerBinding;
import com.tornerix.android.tv.databinding.DialogUpdateSettingsBinding;

import org.eldertv.tv.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.DialogBuilder;
import unnamed.EnginePickerDialog;
import unnamed.HostActivity;
import unnamed.PlayerOsdDialog;
import unnamed.PlayerPerformanceDialog;
import unnamed.PlayerUtils;
import unnamed.Prefs;
import unnamed.SettingListener;

/** Player settings: the OSD items, the default engine, the performance dialog and the update path. */
public class SettingPlayerActivity extends HostActivity {

    /** The stored OSD items, in the order of the select_osd titles. */
    public static final String[] OSD_KEYS = {"player_osd_title", "player_osd_resolution", "player_osd_time", "player_osd_progress", "player_osd_traffic", "player_osd_mini", "player_osd_diagnostics"};

    public ActivitySettingPlayerBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySettingPlayerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.osd.setOnClickListener(view -> showOsd());
        binding.engine.setOnClickListener(view -> EnginePickerDialog.show(this, null, null));
        binding.performance.setOnClickListener(view -> new PlayerPerformanceDialog().show(getSupportFragmentManager(), null));
        binding.update.setOnClickListener(view -> showUpdate());
        // The false argument limits the callback to this manager's own fragments, not their
        // children. Every such destroy rereads the engine, so a choice made in a closing fragment
        // shows at once.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDestroyed(androidx.fragment.app.FragmentManager manager, androidx.fragment.app.Fragment fragment) {
                showEngine();
            }
        }, false);
        binding.osdText.setText(getOsdText(OSD_KEYS));
        showEngine();
        // update_path defaults to "app", so an unset value shows the in-app text. Any stored value
        // other than "app" shows the browser text.
        binding.updateText.setText("app".equals(Prefs.getString("update_path", "app")) ? R.string.update_in_app : R.string.update_browser);
        // Posting delays the focus request until the row is laid out, so the screen opens with the
        // OSD row focused.
        binding.osd.post(binding.osd::requestFocus);
    }

    /** The titles of the OSD items that are on, or off when none is. */
    public CharSequence getOsdText(String[] keys) {
        String[] titles = getResources().getStringArray(R.array.select_osd);
        List<String> items = new ArrayList<>();
        // Keys and titles are paired by index, so titles needs at least keys.length entries.
        // Example: with only player_osd_time and player_osd_mini on, the result is titles[2] ·
        // titles[5].
        for (int i = 0; i < keys.length; i++) if (Prefs.getBoolean(keys[i], false)) items.add(titles[i]);
        return items.isEmpty() ? getString(R.string.setting_off) : String.join(" · ", items);
    }

    private void showEngine() {
        binding.engineText.setText(getResources().getStringArray(R.array.select_player_kernel)[PlayerUtils.getPlayerId()]);
    }

    private void showOsd() {
        // states mirrors OSD_KEYS one to one, and an unset key counts as off. The listener
        // receives the same key array, so its positions match the dialog's.
        boolean[] states = new boolean[OSD_KEYS.length];
        for (int i = 0; i < states.length; i++) states[i] = Prefs.getBoolean(OSD_KEYS[i], false);
        PlayerOsdDialog.show(this, getResources().getStringArray(R.array.select_osd), states, new SettingListener(this, OSD_KEYS, 0));
    }

    /** The update settings: its path row picks where updates install. */
    private void showUpdate() {
        DialogUpdateSettingsBinding update = DialogUpdateSettingsBinding.inflate(getLayoutInflater());
        String[] values = {"app", "browser"};
        // The dialog's path text starts as a copy of the row's summary.
        update.updatePath.setText(binding.updateText.getText());
        update.updatePathRow.setOnClickListener(view -> {
            SettingListener listener = new SettingListener(values, this, update);
            // indexOf gives 0 for "app" and 1 for "browser". Any other stored value gives -1,
            // which opens the list with no item checked.
            int checked = Arrays.asList(values).indexOf(Prefs.getString("update_path", "app"));
            new DialogBuilder(this, 0).setTitle(R.string.update_path).setSingleChoiceItems(R.array.select_update_path, checked, (dialog, which) -> {
                listener.onPositionSelected(which);
                // The listener runs first, so the row copies whatever path text the listener has
                // just written into the dialog.
                binding.updateText.setText(update.updatePath.getText());
                dialog.dismiss();
            }).show();
        });
        // The null positive listener means Close only dismisses the dialog. A pick takes effect
        // inside the path row's own dialog.
        new DialogBuilder(this, 0).setTitle(R.string.setting_update).setView(update.getRoot()).setPositiveButton(R.string.dialog_close, null).show();
    }
}
