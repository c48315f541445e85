package unnamed;

import com.tornerix.android.tv.App;

/** The app's resources, read outside a screen. */
public final class Dp {

    private Dp() {
    }

    public static String getString(int resId) {
        return App.instance.getString(resId);
    }
}
