/*
 * Runs a two-page settings screen in which each row opens a dialog, another activity or a numbered
 * SettingClickListener action, and each row's text is filled from stored values. Config addresses
 * for types 0, 1 and 2 (the vod, live and wall rows) pass through check, which previews the config
 * on a background thread and hands the result to TaskRunnable 21 on the main thread.
 * openFileManager records pendingType before starting the picker, so onActivityResult can build a
 * Config of the same type from the picked URI. A main-looper handler redraws the clock every
 * second, only between onResume and onPause.
 */
package com.tornerix.android.tv.ui.activity;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.widget.EditText;

import com.github.catvod.crawler.DebugLogStore;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.tornerix.android.tv.App;
import com.tornerix.android.tv.bean.Config;
import com.tornerix.android.tv.databinding.ActivitySettingBinding;
import com.tornerix.android.tv.databinding.DialogAddressBinding;

import org.eldertv.tv.R;

import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.ActionTask;
import unnamed.AddressDialog;
import unnamed.AggregateHub;
import unnamed.BaseService;
import unnamed.CacheStore;
import unnamed.CloudDriver;
import unnamed.ConfigPreview;
import unnamed.DeviceUtil;
import unnamed.FileUtil;
import unnamed.HostActivity;
import unnamed.PanDrives;
import unnamed.PlayerUtils;
import unnamed.Prefs;
import unnamed.QrPresenter;
import unnamed.SafetyModeDialog;
import unnamed.SettingClickListener;
import unnamed.SiteStore;
import unnamed.TaskRunnable;
import unnamed.Updater;
import unnamed.ViewUtils;

/** Settings: a common and an advanced page, each row showing what is stored for it. */
public class SettingActivity extends HostActivity {

    /**
     * onActivityResult only accepts results carrying this code, which openFileManager passes when
     * it starts the picker.
     */
    public static int REQUEST_CODE = 1001;

    public ActivitySettingBinding binding;

    /** The type of the config whose file the user is picking. */
    private int pendingType;

    /**
     * The handler is bound to the main looper, so the clock runnable can touch views directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable clock = new Runnable() {
        @Override
        public void run() {
            binding.clock.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
            // The runnable reposts itself every 1000 ms, so the loop only ends when onPause
            // removes its callbacks.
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
        // Moving D-pad focus onto a tab switches the page without a click.
        binding.tabCommon.setOnFocusChangeListener((view, hasFocus) -> { if (hasFocus) showPage(true); });
        binding.tabAdvanced.setOnFocusChangeListener((view, hasFocus) -> { if (hasFocus) showPage(false); });
        binding.safety.setOnClickListener(view -> SafetyModeDialog.show(this, 1, this::updateSafetyText));
        // The number passed to SettingClickListener picks which action that row performs.
        binding.wallDefault.setOnClickListener(new SettingClickListener(this, 0));
        binding.commonKids.setOnClickListener(new SettingClickListener(this, 1));
        binding.commonScale.setOnClickListener(new SettingClickListener(this, 2));
        binding.commonCaption.setOnClickListener(new SettingClickListener(this, 3));
        binding.commonBoot.setOnClickListener(new SettingClickListener(this, 4));
        binding.commonOsd.setOnClickListener(new SettingClickListener(this, 5));
        binding.commonTheme.setOnClickListener(new SettingClickListener(this, 6));
        binding.decode.setOnClickListener(new SettingClickListener(this, 7));
        binding.debugLog.setOnClickListener(new SettingClickListener(this, 9));
        binding.familyFilter.setOnClickListener(view -> ViewUtils.showFamilyFilterDialog(this, null));
        binding.player.setOnClickListener(view -> startActivity(new Intent(this, SettingPlayerActivity.class)));
        binding.enhance.setOnClickListener(view -> startActivity(new Intent(this, SettingEnhanceActivity.class)));
        binding.vod.setOnClickListener(view -> showUrlDialog(0, R.string.setting_vod));
        binding.live.setOnClickListener(view -> showUrlDialog(1, R.string.setting_live));
        binding.wall.setOnClickListener(view -> showUrlDialog(2, R.string.setting_wall));
        binding.vodHistory.setOnClickListener(view -> showHistory(0, R.string.setting_vod_history));
        binding.liveHistory.setOnClickListener(view -> showHistory(1, R.string.setting_live_history));
        binding.version.setOnClickListener(view -> Updater.check(this));
        binding.panAccount.setOnClickListener(view -> showPanAccounts());
        binding.aggregate.setOnClickListener(view -> {
            AggregateHub.runAggregate();
            BaseService.showToast(R.string.setting_aggregate_started);
        });
        // Clearing runs off the main thread. ActionTask 6 and the size refresh are posted only
        // after the clear has finished, so the new size reflects the emptied directory.
        binding.cache.setOnClickListener(view -> App.execute(() -> {
            FileUtil.clear(getCacheDir());
            App.post(new ActionTask(6));
            App.post(this::updateCacheText);
        }));
        showPage(true);
        // The stored scale is used directly as an array index, so it must lie inside the
        // select_scale array.
        binding.commonScaleText.setText(getResources().getStringArray(R.array.select_scale)[PlayerUtils.getScale()]);
        binding.commonBootText.setText(Prefs.getBoolean("boot_live", false) ? R.string.setting_boot_live : R.string.setting_boot_vod);
        binding.commonThemeText.setText(getResources().getStringArray(R.array.select_theme)[themeIndex()]);
        binding.debugLogText.setText(DebugLogStore.isEnabled() ? R.string.setting_on : R.string.setting_off);
        binding.versionText.setText(versionName());
        updateOsdText();
        updateSafetyText();
        updateCacheText();
        updatePanText();
        showUrls();
        // Posting delays the focus request until the view is attached and laid out.
        binding.tabCommon.post(binding.tabCommon::requestFocus);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The kids row is set on every resume rather than only at creation, so it shows the
        // current state when the user returns to this screen.
        binding.commonKidsText.setText(CacheStore.isActive() ? R.string.setting_on : R.string.setting_off);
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
        // Any other stored value, for example 3 or -1, maps to 0, which keeps the select_theme
        // index in range.
        return theme == 1 || theme == 2 ? theme : 0;
    }

    private String versionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or one without a URI is ignored.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null && data.getData() != null) check(new Config(pendingType, data.getData().toString()));
    }

    /** The cloud drives: picking one that is signed in signs it out, any other signs in by QR code. */
    private void showPanAccounts() {
        // Copying the drives into a list lets the dialog's index "which" map back to the same
        // drive that built that label.
        List<CloudDriver> drives = new ArrayList<>(PanDrives.all().values());
        String[] items = new String[drives.size()];
        // Each drive that is signed in gets " · " and the sign-out label appended to its name.
        for (int i = 0; i < items.length; i++) items[i] = drives.get(i).name() + (drives.get(i).isLoggedIn() ? " · " + getString(R.string.pan_sign_out) : "");
        new MaterialAlertDialogBuilder(this).setTitle(R.string.setting_pan_account).setItems(items, (dialog, which) -> {
            CloudDriver drive = drives.get(which);
            if (!drive.isLoggedIn()) {
                QrPresenter.show(this, drive.getId(), this::updatePanText);
                return;
            }
            // For a drive that is signed in, clearing its cache is the whole sign-out step.
            drive.clearCache();
            updatePanText();
        }).show();
    }

    /** The drives that are signed in, or that none is. */
    private void updatePanText() {
        List<String> names = new ArrayList<>();
        for (CloudDriver drive : PanDrives.all().values()) if (drive.isLoggedIn()) names.add(drive.name());
        // Names are joined with ", ". If no drive is signed in, the pan_signed_out label is shown
        // instead.
        binding.panAccountText.setText(names.isEmpty() ? getString(R.string.pan_signed_out) : String.join(", ", names));
    }

    private void showUrls() {
        binding.vodUrl.setText(Config.find(0).getUrl());
        binding.liveUrl.setText(Config.find(1).getUrl());
        binding.wallUrl.setText(Config.find(2).getUrl());
    }

    /** A URL or a file path for the config of that type; OK checks it. */
    private void showUrlDialog(int type, int title) {
        AddressDialog address = new AddressDialog(DialogAddressBinding.inflate(getLayoutInflater()));
        EditText input = address.binding.text;
        // The field starts with the current URL for that type, so pressing OK without editing
        // checks the same config again.
        input.setText(Config.find(type).getUrl());
        new MaterialAlertDialogBuilder(this).setTitle(title).setView(address.binding.getRoot())
                .setNegativeButton(R.string.dialog_negative, null)
                .setPositiveButton(R.string.dialog_positive, (dialog, which) -> check(new Config(type, input.getText().toString().trim())))
                .show();
    }

    /** The configs of that type loaded before, latest first; a pick checks it again. */
    private void showHistory(int type, int title) {
        // With no stored history the dialog has no items.
        String[] urls = history(type).toArray(new String[0]);
        new MaterialAlertDialogBuilder(this).setTitle(title).setItems(urls, (dialog, which) -> check(new Config(type, urls[which]))).show();
    }

    private static List<String> history(int type) {
        // History is kept as a JSON string array under "config_history_" plus the type, and
        // defaults to an empty array.
        String[] urls = App.instance.gson.fromJson(Prefs.getString("config_history_" + type, "[]"), String[].class);
        // The list is copied into an ArrayList because Arrays.asList is fixed-size, and loadConfig
        // removes and inserts entries.
        return new ArrayList<>(Arrays.asList(urls));
    }

    /** Reads the config in the background, then shows what it holds through TaskRunnable 21. */
    private void check(Config config) {
        App.execute(() -> {
            // The preview is built on the background thread, and only its result is posted back to
            // the main thread.
            ConfigPreview preview = ConfigPreview.check(config);
            App.post(new TaskRunnable(21, this, config, preview));
        });
    }

    public boolean needsFileAccess() {
        // Returns true when access is missing. Below API 30 it checks the read-storage permission;
        // from 30 on it checks the all-files access app-op.
        if (Build.VERSION.SDK_INT < 30) return checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
        return getSystemService(AppOpsManager.class).unsafeCheckOpNoThrow("android:manage_external_storage", Process.myUid(), getPackageName()) != AppOpsManager.MODE_ALLOWED;
    }

    /** Lets the user pick the config's file; the pick is checked as a config of the same type. */
    public void openFileManager(Config config) {
        pendingType = config.getType();
        // The picker accepts any MIME type and offers only openable documents.
        startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*"), REQUEST_CODE);
    }

    /** Keeps the config as the current one of its type and loads what it names in the background. */
    public void loadConfig(Config config) {
        // The config is saved before anything else, even when its URL is empty.
        config.save();
        // Only types 0 and 1 keep a history, and an empty URL is never added to it.
        if (config.getType() < 2 && !config.getUrl().isEmpty()) {
            List<String> urls = history(config.getType());
            urls.remove(config.getUrl());
            // Loading an entry moves it to the front without duplicating it. For example, history
            // [a, b, c] with b loaded becomes [b, a, c].
            urls.add(0, config.getUrl());
            // Only the first 10 entries are stored. Prefs.put takes the value first and the key
            // second.
            Prefs.put(App.instance.gson.toJson(urls.subList(0, Math.min(urls.size(), 10))), "config_history_" + config.getType());
        }
        // The rows are refreshed right away from the saved configs, before the background load
        // finishes.
        showUrls();
        App.execute(() -> {
            try {
                // Type 0 loads its sites here. Type 1 needs no background work in this method.
                if (config.getType() == 0) SiteStore.INSTANCE.load(config);
                if (config.getType() == 2) {
                    // A non-empty wall config has its content written to the wallpaper file. An
                    // empty one skips the write.
                    if (!config.getUrl().isEmpty()) Files.write(wallpaperFile().toPath(), config.read());
                    // The "wall" flag is 1 for a custom wallpaper and 0 when the URL was cleared.
                    Prefs.put(config.getUrl().isEmpty() ? 0 : 1, "wall");
                    App.post(this::applyWallpaper);
                }
            } catch (IOException e) {
                // Only read or write failures are caught. They are reported by a toast posted to
                // the main thread.
                App.post(() -> BaseService.showToast(getString(R.string.dialog_config_validation_failed, e.getMessage())));
            }
        });
    }

    /** Shows the OSD items that are turned on, or off when none is. */
    public void updateOsdText() {
        List<String> items = new ArrayList<>();
        if (Prefs.getBoolean("player_osd_time", false)) items.add(getString(R.string.osd_time));
        if (Prefs.getBoolean("player_osd_progress", false)) items.add(getString(R.string.osd_progress));
        if (Prefs.getBoolean("player_osd_traffic", false)) items.add(getString(R.string.osd_traffic));
        // Items are joined with " · " in a fixed order: time, progress, traffic.
        binding.commonOsdText.setText(items.isEmpty() ? getString(R.string.setting_off) : String.join(" · ", items));
    }

    private void updateCacheText() {
        binding.cacheText.setText(Formatter.formatShortFileSize(this, FileUtil.sizeOf(getCacheDir())));
    }

    private void updateSafetyText() {
        int mode = DeviceUtil.getSafetyMode();
        // Mode 1 shows on, 2 shows off, and any other value shows the trust option.
        binding.safetyText.setText(mode == 1 ? R.string.safety_option_on : mode == 2 ? R.string.safety_option_off : R.string.safety_option_trust);
    }
}
