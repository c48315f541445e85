/*
 * Precompiled regular expressions for cleaning text: spans in three bracket styles, runs of two or
 * more whitespace characters, single emoji and symbol code points, and separator runs at either
 * end.
 */
package unnamed;

import java.util.regex.Pattern;

public abstract class TextPatterns {
    public static final Pattern bracketPattern = Pattern.compile("「[^」]*」|\\[[^\\]]*]|［[^］]*］");
    public static final Pattern whitespaceRun = Pattern.compile("\\s{2,}");
    public static final Pattern emojiPattern = Pattern.compile("[\\x{1F000}-\\x{1FAFF}\\x{2600}-\\x{27BF}\\x{2B00}-\\x{2BFF}\\x{2190}-\\x{21FF}\\x{3297}\\x{3299}\\x{303D}\\x{FE0F}\\x{FE0E}\\x{200D}\\x{20E3}\\x{E0020}-\\x{E007F}]");
    public static final Pattern edgeSeparatorPattern = Pattern.compile("^[\\s|｜┃/／\\-—·•]+|[\\s|｜┃/／\\-—·•]+$");
}
