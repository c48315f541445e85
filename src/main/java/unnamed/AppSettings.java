package unnamed;

import com.github.catvod.crawler.SpiderDebug;

/** Notes a change of the debug log in the log itself. */
public final class AppSettings {

    private AppSettings() {
    }

    public static void report(String action) {
        SpiderDebug.log("debug", "debug log %s", action);
    }

    public static boolean isFamilyFilterEnabled() {
        return Prefs.getBoolean("family_filter", false);
    }
}
