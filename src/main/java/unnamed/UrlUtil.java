package unnamed;

import android.net.Uri;

import java.util.Locale;

/** Web addresses of sources. */
public final class UrlUtil {

    private UrlUtil() {
    }

    /** An http(s) address with a host. */
    public static boolean isValidUrl(String url) {
        Uri uri = Uri.parse(url);
        return ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) && uri.getHost() != null && !uri.getHost().isEmpty();
    }

    /** The address's host in lower case, "" when it has none. */
    public static String normalizeHost(String url) {
        String host = Uri.parse(url).getHost();
        return host == null ? "" : host.toLowerCase(Locale.ROOT);
    }
}
