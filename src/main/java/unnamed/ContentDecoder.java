package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Configs that come wrapped: a body whose JSON is Base64-encoded, alone or after a "**" mark (as
 * configs hidden in a picture are). Any other text stays as it is.
 */
public final class ContentDecoder {

    private ContentDecoder() {
    }

    public static String decode(String url, String text) {
        int mark = text.indexOf("**");
        String payload = (mark >= 0 ? text.substring(mark + 2) : text).trim();
        if (payload.startsWith("{")) return payload;
        try {
            String decoded = new String(Base64.getMimeDecoder().decode(payload), StandardCharsets.UTF_8).trim();
            return decoded.startsWith("{") ? decoded : text;
        } catch (IllegalArgumentException e) {
            return text;
        }
    }
}
