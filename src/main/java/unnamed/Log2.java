package unnamed;

import android.util.Log;

/** The app's log. */
public final class Log2 {

    private static final String TAG = "ElderTV";

    private Log2() {
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    /** An error about {@code owner}: {@code prefix}, the owner, then {@code message}. */
    public static void e(Object owner, String message, String prefix) {
        Log.e(TAG, prefix + owner + message);
    }
}
