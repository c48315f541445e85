package unnamed;

import android.view.View;
import android.view.Window;

/** Window helpers shared by the screens and dialogs. */
public final class AppUtils {

    /** The stored theme (ui_skin), read when the app starts and set when a theme is picked. */
    public static int themeMode;

    private AppUtils() {
    }

    /** Hides the status and navigation bars until the user swipes them in. */
    public static void hideSystemUi(Window window) {
        if (window == null) return;
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** A player setting changed by hand: the current engine's performance profile becomes custom. */
    public static void notifySettingsChanged() {
        PerformanceSetting.setProfile(2);
    }

    /**
     * Before MPV's rebuffer threshold changes: the value a player session tuned by itself gives
     * way to the one chosen by hand. Sessions read the threshold when they start, so with none
     * running there is nothing to hand over.
     */
    public static void prepareRebufferUpdate() {
    }
}
