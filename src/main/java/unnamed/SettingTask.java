package unnamed;

import com.tornerix.android.tv.App;

/** Background work of the settings screen. Kind 1 drops a wallpaper that the stored wall no longer names and repaints. */
public final class SettingTask implements Runnable {
    public final HostActivity activity;
    public final int kind;

    public SettingTask(HostActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            if (Prefs.getInt("wall", 0) == 0) HostActivity.wallpaperFile().delete();
            App.post(activity::applyWallpaper);
        }
    }
}
