package unnamed;

import com.tornerix.android.tv.App;

/** Reads the app's resources without a screen at hand. */
public final class WindowInsetsHelper {

    private WindowInsetsHelper() {
    }

    public static String[] getStringArray(int resId) {
        return App.instance.getResources().getStringArray(resId);
    }
}
