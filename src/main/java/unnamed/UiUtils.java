package unnamed;

import androidx.core.content.ContextCompat;

import com.tornerix.android.tv.App;

/** Colours that follow the stored theme. */
public final class UiUtils {

    private UiUtils() {
    }

    /** The light colour under the light theme (ui_skin 1), the dark one otherwise. */
    public static int themedColor(int darkRes, int lightRes) {
        return ContextCompat.getColor(App.instance, Prefs.getInt("ui_skin", 0) == 1 ? lightRes : darkRes);
    }
}
