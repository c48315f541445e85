package unnamed;

import android.util.Log;

/** Logs the app's warnings about values. */
public final class Logger {

    private Logger() {
    }

    /** A range whose minimum lies above its maximum. */
    public static void rangeError(float min, float max) {
        Log.e("ElderTV", "min " + min + " is greater than max " + max);
    }
}
