package unnamed;

import android.text.TextUtils;

/** Text helpers of the subtitle search. */
public final class StringUtil {

    private StringUtil() {
    }

    /** The first text that is not empty, or "". */
    public static String firstNonEmpty(String... texts) {
        for (String text : texts) if (!TextUtils.isEmpty(text)) return text;
        return "";
    }

    /** A keyword without brackets, punctuation and repeated spaces, as a search takes it. */
    public static String clean(String text) {
        return text == null ? "" : text.replaceAll("[\\p{Ps}\\p{Pe}\\p{Punct}·]+", " ").replaceAll("\\s+", " ").trim();
    }
}
