/*
 * Writes messages to the Android log under a tag, using "NO_TAG" when the tag is null.
 */
package unnamed;

import android.util.Log;

public final class LogPrinter {
    
    public int level;
    public boolean showThread;
    public ny0 strategy;
    public String tag;

    public void printLine(int i, String str, String str2) {
        strategy.getClass();
        Log.println(i, str == null ? "NO_TAG" : str, str2);
    }

    public void printChunked(int i, String str, String str2) {
        // Throws NullPointerException on a null message before splitting; each line of the message
        // is logged separately with a fixed prefix.
        str2.getClass();
        for (String str3 : str2.split(System.getProperty("line.separator"))) {
            printLine(i, str, "\u2502 " + str3);
        }
    }
}
