package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public abstract class TextCharsets {

    public static final Charset UTF_8;

    static {
        // Only UTF_8 is kept; the other charsets are looked up and discarded.
        Charset usAscii = StandardCharsets.US_ASCII;
        Charset isoLatin1 = StandardCharsets.ISO_8859_1;
        UTF_8 = StandardCharsets.UTF_8;
        Charset utf16Be = StandardCharsets.UTF_16BE;
        Charset utf16Le = StandardCharsets.UTF_16LE;
        Charset utf16 = StandardCharsets.UTF_16;
    }
}
