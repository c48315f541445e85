package unnamed;

import android.util.Log;

/** Logs the app's warnings about values, and lines of its debug log. */
public final class Logger {

    /** The number by which a caller's lines are told apart. */
    public final int kind;

    public Logger(int kind) {
        this.kind = kind;
    }

    /** A range whose minimum lies above its maximum. */
    public static void rangeError(float min, float max) {
        Log.e("ElderTV", "min " + min + " is greater than max " + max);
    }

    /** A line of the app's debug log. */
    public static void log(String tag, String message) {
        com.github.catvod.crawler.SpiderDebug.log(tag, message);
    }
}
