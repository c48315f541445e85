package unnamed;

import java.util.Locale;

/** Live channel names. */
public final class ParserUtil {

    private ParserUtil() {
    }

    /** The name a channel is matched by: without separators and spaces, Latin letters upper case, so "cctv-1" and "CCTV 1" match. */
    public static String normalize(String name) {
        return ChannelResolver.SEPARATOR_PATTERN.matcher(name).replaceAll("").toUpperCase(Locale.ROOT);
    }
}
