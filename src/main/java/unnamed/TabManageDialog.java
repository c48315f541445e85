package unnamed;

import com.tornerix.android.tv.ui.activity.SettingEnhanceActivity;

import org.eldertv.tv.R;

/** The enhance screen's "Tabs" row: a dialog with no options in this version. */
public final class TabManageDialog extends EnhanceDialog {

    public static void show(SettingEnhanceActivity activity, EnhanceCallback callback) {
        TabManageDialog dialog = new TabManageDialog();
        dialog.callback = callback;
        dialog.show(activity.getDialogManager(), null);
    }

    @Override
    protected int title() {
        return R.string.setting_tab_manage;
    }
}
