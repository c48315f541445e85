package unnamed;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Cookie headers as ordered name-value maps. */
public final class CookieUtil {

    private CookieUtil() {
    }

    /** "a=1; b=2" as a map; null or blank gives an empty one. */
    public static LinkedHashMap<String, String> parse(String header) {
        LinkedHashMap<String, String> cookies = new LinkedHashMap<>();
        if (header == null) return cookies;
        for (String pair : header.split(";")) {
            int equals = pair.indexOf('=');
            if (equals > 0) cookies.put(pair.substring(0, equals).trim(), pair.substring(equals + 1).trim());
        }
        return cookies;
    }

    /** Takes each Set-Cookie's name and value (its attributes dropped); an empty value removes the cookie. Whether anything changed. */
    public static boolean merge(Map<String, String> cookies, List<String> setCookies) {
        boolean changed = false;
        for (String setCookie : setCookies) {
            String pair = setCookie.split(";", 2)[0];
            int equals = pair.indexOf('=');
            if (equals <= 0) continue;
            String name = pair.substring(0, equals).trim();
            String value = pair.substring(equals + 1).trim();
            String old = value.isEmpty() ? cookies.remove(name) : cookies.put(name, value);
            changed |= value.isEmpty() ? old != null : !value.equals(old);
        }
        return changed;
    }

    public static String serialize(Map<String, String> cookies) {
        StringBuilder header = new StringBuilder();
        for (Map.Entry<String, String> cookie : cookies.entrySet()) {
            header.append(header.length() > 0 ? "; " : "").append(cookie.getKey()).append('=').append(cookie.getValue());
        }
        return header.toString();
    }
}
