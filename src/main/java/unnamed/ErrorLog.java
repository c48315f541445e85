/*
 * Writes each message at error level under one fixed tag.
 */
package unnamed;

import android.util.Log;

/** Logs the app's errors. */
public final class ErrorLog {

    private ErrorLog() {
    }

    public static void error(String message) {
        Log.e("ElderTV", message);
    }
}
