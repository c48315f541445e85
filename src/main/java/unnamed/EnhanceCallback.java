package unnamed;

import com.tornerix.android.tv.ui.activity.SettingEnhanceActivity;

/** Run by the enhance screen's dialogs when they change something: kind 0 relabels the screen's rows. */
public final class EnhanceCallback implements Runnable {
    public final SettingEnhanceActivity activity;
    public final int kind;

    public EnhanceCallback(SettingEnhanceActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (!activity.isFinishing() && !activity.isDestroyed()) activity.refresh();
    }
}
