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
}
