package unnamed;

import com.github.catvod.crawler.SpiderDebug;

/** The shared links' log, beside the spiders' debug log. */
public final class ShareLog {

    private ShareLog() {
    }

    public static void debug(String format, Object... args) {
        SpiderDebug.log("share", format, args);
    }
}
