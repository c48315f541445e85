/*
 * Exposes the standard UTF-8 charset as a static constant.
 */
package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public abstract class TextCharsets {

    public static final Charset UTF_8;

    static {
        UTF_8 = StandardCharsets.UTF_8;
    }
}
