/*
 * Builds the enhance settings page by giving each row a SettingEnhanceClick whose action number is
 * the row's position in a fixed array. It then labels the four switch rows from stored values.
 * refresh and getSwitchText are public, so code outside the activity can relabel the switches
 * after a change. getDialogManager exposes the support fragment manager.
 */
package com.tornerix.android.tv.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.github.catvod.crawler.DebugLogStore;
import com.tornerix.android.tv.databinding.ActivitySettingEnhanceBinding;

import org.eldertv.tv.R;

import unnamed.EnhanceSettings;
import unnamed.HostActivity;
import unnamed.Prefs;
import unnamed.SettingEnhanceClick;

/** Enhance settings: one row per SettingEnhanceClick action, the switches showing what is stored. */
public class SettingEnhanceActivity extends HostActivity {

    public ActivitySettingEnhanceBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySettingEnhanceBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Row n gets action n; the debug-log row takes the default action.
        View[] rows = {binding.driveCheck, binding.siteHealth, binding.config, binding.gitCloud, binding.webHomeFullscreen, binding.cspWarmup, binding.playbackArtworkWall,
                binding.familyFilter, binding.keep, binding.managePage, binding.proxy, binding.system, binding.tabManage, binding.refresh, binding.debugLog};
        // Array order defines the action numbers, so inserting or reordering a row shifts the
        // action of every row after it.
        for (int action = 0; action < rows.length; action++) rows[action].setOnClickListener(new SettingEnhanceClick(this, action));
        refresh();
        // Focus is requested in a post so it runs after the first layout.
        binding.driveCheck.post(binding.driveCheck::requestFocus);
    }

    /** Relabels the switches from the store. */
    public void refresh() {
        binding.driveCheckText.setText(getSwitchText(EnhanceSettings.isDriveCheck()));
        // Both web_home_fullscreen and playback_artwork_wall read as on when nothing is stored
        // yet.
        binding.webHomeFullscreenText.setText(getSwitchText(Prefs.getBoolean("web_home_fullscreen", true)));
        binding.playbackArtworkWallText.setText(getSwitchText(Prefs.getBoolean("playback_artwork_wall", true)));
        binding.debugLogText.setText(getSwitchText(DebugLogStore.isEnabled()));
    }

    public CharSequence getSwitchText(boolean on) {
        // The label comes from the string resources, so it follows the device language.
        return getString(on ? R.string.setting_on : R.string.setting_off);
    }

    public FragmentManager getDialogManager() {
        return getSupportFragmentManager();
    }
}
