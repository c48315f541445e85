/*
 * Handles clicks on the enhanced settings screen, with one instance per control and the action
 * number choosing what happens. Switch rows flip a stored boolean, then read it back and show the
 * result through the activity's getSwitchText. Most other rows open a dialog given a fresh
 * EnhanceCallback bound to the activity, shown through the activity's dialog manager. Two actions
 * build their dialog on the spot: a warm-up mode picker made from views in code, and a management
 * page dialog that starts the local server and ManageService first. Any action number not listed
 * below toggles debug logging.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.InsetDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.tornerix.android.tv.service.ManageService;
import com.tornerix.android.tv.ui.activity.SettingEnhanceActivity;
import com.tornerix.android.tv.ui.dialog.GitCloudDialog;
import com.github.catvod.crawler.DebugLogStore;
import com.github.catvod.crawler.SpiderDebug;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.textview.MaterialTextView;

import org.eldertv.tv.R;

public final class SettingEnhanceClick implements View.OnClickListener {

    /**
     * Chooses the branch in onClick: values 0 to 13 have their own cases, and any other value
     * falls through to the debug-log toggle.
     */
    public final int action;

    public final SettingEnhanceActivity activity;

    public SettingEnhanceClick(SettingEnhanceActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        SettingEnhanceActivity activity = this.activity;
        switch (action) {
            case 0:
                // putBoolean takes the value first and the key second. The label is then set from
                // a fresh read, so it shows what was actually stored.
                Prefs.putBoolean(!EnhanceSettings.isDriveCheck(), "drive_check");
                activity.binding.driveCheckText.setText(activity.getSwitchText(EnhanceSettings.isDriveCheck()));
                return;
            case 1: {
                EnhanceCallback callback = new EnhanceCallback(activity, 0);
                SiteHealthDialog dialog = new SiteHealthDialog();
                // The callback goes into the dialog's public field before show, so it is already
                // in place when the dialog starts.
                dialog.callback = callback;
                dialog.show(activity.getDialogManager(), null);
                return;
            }
            case 2: {
                EnhanceCallback callback = new EnhanceCallback(activity, 0);
                ConfigDialog dialog = new ConfigDialog();
                dialog.callback = callback;
                dialog.show(activity.getDialogManager(), null);
                return;
            }
            case 3: {
                EnhanceCallback callback = new EnhanceCallback(activity, 0);
                GitCloudDialog dialog = new GitCloudDialog();
                dialog.callback = callback;
                dialog.show(activity.getDialogManager(), null);
                return;
            }
            case 4:
                // The default is true, so the first click on a preference that was never set
                // stores false.
                Prefs.putBoolean(!Prefs.getBoolean("web_home_fullscreen", true), "web_home_fullscreen");
                activity.binding.webHomeFullscreenText.setText(activity.getSwitchText(Prefs.getBoolean("web_home_fullscreen", true)));
                return;
            case 5: {
                EnhanceCallback callback = new EnhanceCallback(activity, 0);
                // Nothing is shown if the activity is finishing or destroyed, or if the dialog
                // manager is missing or has already saved its state. The manager is later handed
                // to the custom option's listener.
                if (activity.isFinishing() || activity.isDestroyed()) return;
                FragmentManager manager = activity.getDialogManager();
                if (manager == null || manager.isStateSaved()) return;
                // Holder so the option listeners can dismiss the dialog created below
                Dialog[] dialogs = new Dialog[1];
                LinearLayout root = new LinearLayout(activity);
                root.setOrientation(LinearLayout.VERTICAL);
                LinearLayout header = new LinearLayout(activity);
                header.setGravity(Gravity.CENTER_VERTICAL);
                header.setOrientation(LinearLayout.HORIZONTAL);
                root.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                TextView title = new MaterialTextView(activity);
                title.setText(R.string.setting_csp_warmup);
                title.setTextColor(PlayerUtils.getThemeColor(R.color.et_text_dark, R.color.et_text_light));
                title.setTextSize(18.0F);
                title.setGravity(Gravity.CENTER_VERTICAL);
                // A zero width with weight 1 lets the title take whatever space the warm-up button
                // leaves in the header row.
                LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
                titleParams.rightMargin = ScreenUtil.dpToPx(16);
                header.addView(title, titleParams);
                MaterialButton button = new MaterialButton(activity);
                button.setAllCaps(false);
                button.setMinWidth(ScreenUtil.dpToPx(84));
                button.setMinimumWidth(ScreenUtil.dpToPx(84));
                button.setMinHeight(ScreenUtil.dpToPx(36));
                button.setMinimumHeight(ScreenUtil.dpToPx(36));
                button.setPadding(ScreenUtil.dpToPx(10), 0, ScreenUtil.dpToPx(10), 0);
                button.setCornerRadius(ScreenUtil.dpToPx(6));
                button.setFocusable(true);
                button.setFocusableInTouchMode(true);
                button.setText(R.string.setting_csp_warmup_now);
                DialogViews.styleButton(button);
                // This ClickAction gets the button itself and the callback, and 6 selects its
                // branch.
                button.setOnClickListener(new ClickAction(button, callback, 6));
                header.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ScreenUtil.dpToPx(36)));
                LinearLayout options = new LinearLayout(activity);
                options.setGravity(Gravity.CENTER_VERTICAL);
                options.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams optionsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                optionsParams.topMargin = ScreenUtil.dpToPx(18);
                root.addView(options, optionsParams);
                // Mode 2 means custom. An unset mode reads as 1, so the default option starts
                // selected for any stored mode except 2.
                View defaultOption = DialogViews.createOption(activity, R.string.setting_csp_warmup_default, Prefs.getInt("csp_warmup_mode", 1) != 2);
                // The listener gets the holder while it is still empty. It is filled at the build
                // step below, before the dialog is shown, so a click always finds the dialog.
                defaultOption.setOnClickListener(new ClickAction(callback, dialogs, 7));
                // The two options split the row evenly at 40dp high, and only the custom one has a
                // left margin (8dp) to separate them.
                LinearLayout.LayoutParams defaultParams = new LinearLayout.LayoutParams(0, ScreenUtil.dpToPx(40), 1.0F);
                defaultParams.leftMargin = ScreenUtil.dpToPx(0);
                options.addView(defaultOption, defaultParams);
                View customOption = DialogViews.createOption(activity, R.string.setting_csp_warmup_custom, Prefs.getInt("csp_warmup_mode", 1) == 2);
                customOption.setOnClickListener(new DialogClick(dialogs, activity, manager, callback, 0));
                LinearLayout.LayoutParams customParams = new LinearLayout.LayoutParams(0, ScreenUtil.dpToPx(40), 1.0F);
                customParams.leftMargin = ScreenUtil.dpToPx(8);
                options.addView(customOption, customParams);
                // The dialog is built from the custom root view alone; every other argument is
                // null.
                dialogs[0] = DialogBuilder.build(activity, null, root, null, null, null, null, null);
                // Under the light theme the dialog's frame takes the light surface and line, like its
                // content; otherwise it keeps the app's dark dialog surface.
                if (AppUtils.themeMode == 1) {
                    // This requires the window's decor background to be an InsetDrawable wrapping
                    // a MaterialShapeDrawable; any other drawable makes these casts throw
                    // ClassCastException.
                    MaterialShapeDrawable frame = (MaterialShapeDrawable) ((InsetDrawable) dialogs[0].getWindow().getDecorView().getBackground()).getDrawable();
                    frame.setFillColor(ColorStateList.valueOf(activity.getColor(R.color.et_surface_light)));
                    frame.setStroke(ScreenUtil.dpToPx(1), activity.getColor(R.color.et_line_light));
                }
                dialogs[0].show();
                return;
            }
            case 6:
                Prefs.putBoolean(!Prefs.getBoolean("playback_artwork_wall", true), "playback_artwork_wall");
                activity.binding.playbackArtworkWallText.setText(activity.getSwitchText(Prefs.getBoolean("playback_artwork_wall", true)));
                return;
            case 7: {
                EnhanceCallback callback = new EnhanceCallback(activity, 0);
                ViewUtils.showFamilyFilterDialog(activity, callback);
                return;
            }
            case 8: {
                EnhanceCallback callback = new EnhanceCallback(activity, 0);
                KeepDialog dialog = new KeepDialog();
                dialog.callback = callback;
                dialog.show(activity.getDialogManager(), null);
                return;
            }
            case 9: {
                // The local server is started and ManageService prepared and launched before
                // getUrl and getLanUrl are read, so the message is built from the addresses after
                // startup.
                LocalServer.instance.start();
                ManageService.prepare();
                ServiceStarter.start(activity, new Intent(activity, ManageService.class).setAction("org.eldertv.tv.manage.START"));
                String url = ManageService.getUrl();
                String lanUrl = ManageService.getLanUrl();
                SpiderDebug.log("server", "manage page ready url=%s lan=%s", new Object[]{url, lanUrl});
                // The message format receives the LAN URL first and the other URL second.
                String message = activity.getString(R.string.manage_page_dialog_message, lanUrl, url);
                DialogBuilder builder = new DialogBuilder(activity, 0);
                builder.setTitle(R.string.setting_manage_page);
                builder.params.message = message;
                // The buttons get no listeners here. Their behaviour comes from DebugLogShowListener,
                // which runs on show and is given both URLs.
                DialogBuilder negative = builder.setNegativeButton(R.string.manage_page_stop, null);
                negative.setNeutralButton(R.string.manage_page_copy_url);
                AlertDialog dialog = negative.setPositiveButton(R.string.manage_page_open_browser, null).create();
                dialog.setOnShowListener(new DebugLogShowListener(dialog, activity, url, lanUrl, 1));
                dialog.show();
                return;
            }
            case 10: {
                EnhanceCallback callback = new EnhanceCallback(activity, 0);
                ProxyDialog dialog = new ProxyDialog();
                dialog.callback = callback;
                dialog.show(activity.getDialogManager(), null);
                return;
            }
            case 11: {
                EnhanceCallback callback = new EnhanceCallback(activity, 0);
                SystemDialog dialog = new SystemDialog();
                dialog.callback = callback;
                dialog.show(activity.getDialogManager(), null);
                return;
            }
            case 12:
                // Tab management and refresh take the activity directly instead of going through
                // the dialog manager.
                TabManageDialog.show(activity, new EnhanceCallback(activity, 0));
                return;
            case 13:
                new RefreshDialog().show(activity);
                return;
            default: {
                // The old state is saved first, so the report is sent only when logging goes from
                // off to on. The log dialog opens only if logging ends up enabled.
                boolean enabled = DebugLogStore.isEnabled();
                DebugLogStore.setEnabled(!enabled);
                if (!enabled) {
                    AppSettings.report("enable");
                }
                activity.binding.debugLogText.setText(activity.getSwitchText(DebugLogStore.isEnabled()));
                if (DebugLogStore.isEnabled()) {
                    PlayerUtils.showDebugLogDialog(activity);
                }
                return;
            }
        }
    }
}
