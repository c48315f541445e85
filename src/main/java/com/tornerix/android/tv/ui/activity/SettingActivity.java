package com.tornerix.android.tv.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.github.catvod.crawler.DebugLogStore;
import com.tornerix.android.tv.databinding.ActivitySettingBinding;

import org.eldertv.tv.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.DeviceUtil;
import unnamed.HostActivity;
import unnamed.PlayerUtils2;
import unnamed.Prefs;
import unnamed.SafetyModeDialog;
import unnamed.SettingClickListener;

/** Settings: a common and an advanced page, each row showing what is stored for it. */
public class SettingActivity extends HostActivity {

    public static int REQUEST_CODE = 1001;
    public static int initFlag;

    public ActivitySettingBinding binding;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable clock = new Runnable() {
        @Override
        public void run() {
            binding.clock.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySettingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.tabCommon.setOnClickListener(view -> showPage(true));
        binding.tabAdvanced.setOnClickListener(view -> showPage(false));
        binding.tabCommon.setOnFocusChangeListener((view, hasFocus) -> { if (hasFocus) showPage(true); });
        binding.tabAdvanced.setOnFocusChangeListener((view, hasFocus) -> { if (hasFocus) showPage(false); });
        binding.safety.setOnClickListener(view -> SafetyModeDialog.show(this, 1, this::updateSafetyText));
        binding.wallDefault.setOnClickListener(new SettingClickListener(this, 0));
        binding.commonScale.setOnClickListener(new SettingClickListener(this, 2));
        binding.commonCaption.setOnClickListener(new SettingClickListener(this, 3));
        binding.commonBoot.setOnClickListener(new SettingClickListener(this, 4));
        binding.commonOsd.setOnClickListener(new SettingClickListener(this, 5));
        binding.commonTheme.setOnClickListener(new SettingClickListener(this, 6));
        binding.decode.setOnClickListener(new SettingClickListener(this, 7));
        binding.debugLog.setOnClickListener(new SettingClickListener(this, 9));
        showPage(true);
        binding.commonScaleText.setText(getResources().getStringArray(R.array.select_scale)[PlayerUtils2.getScale()]);
        binding.commonBootText.setText(Prefs.getBoolean("boot_live", false) ? R.string.setting_boot_live : R.string.setting_boot_vod);
        binding.commonThemeText.setText(getResources().getStringArray(R.array.select_theme)[themeIndex()]);
        binding.debugLogText.setText(DebugLogStore.isEnabled() ? R.string.setting_on : R.string.setting_off);
        binding.versionText.setText(versionName());
        updateOsdText();
        updateSafetyText();
        binding.tabCommon.post(binding.tabCommon::requestFocus);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.post(clock);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(clock);
    }

    private void showPage(boolean common) {
        binding.commonPage.setVisibility(common ? View.VISIBLE : View.GONE);
        binding.advancedPage.setVisibility(common ? View.GONE : View.VISIBLE);
        binding.tabCommon.setSelected(common);
        binding.tabAdvanced.setSelected(!common);
    }

    /** The stored theme; only 1 and 2 are kept, anything else is 0. */
    private static int themeIndex() {
        int theme = Prefs.getInt("ui_skin", 0);
        return theme == 1 || theme == 2 ? theme : 0;
    }

    private String versionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** Shows the OSD items that are turned on, or off when none is. */
    public void updateOsdText() {
        List<String> items = new ArrayList<>();
        if (Prefs.getBoolean("player_osd_time", false)) items.add(getString(R.string.osd_time));
        if (Prefs.getBoolean("player_osd_progress", false)) items.add(getString(R.string.osd_progress));
        if (Prefs.getBoolean("player_osd_traffic", false)) items.add(getString(R.string.osd_traffic));
        binding.commonOsdText.setText(items.isEmpty() ? getString(R.string.setting_off) : String.join(" · ", items));
    }

    private void updateSafetyText() {
        int mode = DeviceUtil.getSafetyMode();
        binding.safetyText.setText(mode == 1 ? R.string.safety_option_on : mode == 2 ? R.string.safety_option_off : R.string.safety_option_trust);
    }
}
