package unnamed;

import com.tornerix.android.tv.bean.Config;
import com.tornerix.android.tv.ui.activity.SettingActivity;

/** A choice of the file-access dialog: kind 2 opens the page that grants access, kind 3 picks the file instead. */
public final class FileAccessCallback implements Runnable {
    public final SettingActivity activity;
    public final Config config;
    public final int kind;

    public FileAccessCallback(SettingActivity activity, Config config, int kind) {
        this.activity = activity;
        this.config = config;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 3) {
            activity.openFileManager(config);
        } else if (FileManagers.intent(activity, true).resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(FileManagers.intent(activity, true));
        } else {
            activity.startActivity(FileManagers.intent(activity, false));
        }
    }
}
