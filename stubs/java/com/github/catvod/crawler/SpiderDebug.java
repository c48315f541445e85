/*
 * Stand-in for the logger of the catvod spider SDK, which no registry serves: while the debug log
 * is on, each line goes to DebugLogStore with its time and tag, and to logcat.
 */
package com.github.catvod.crawler;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class SpiderDebug {

    private SpiderDebug() {
    }

    public static boolean isEnabled() {
        return DebugLogStore.isEnabled();
    }

    public static void log(String tag, String format, Object... args) {
        if (!isEnabled()) return;
        String message = args == null || args.length == 0 ? format : String.format(Locale.US, format, args);
        Log.d("SpiderDebug", tag + " " + message);
        DebugLogStore.add(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date()) + " [" + tag + "] " + message);
    }

    public static void log(Throwable error) {
        log("error", "%s", Log.getStackTraceString(error));
    }
}
