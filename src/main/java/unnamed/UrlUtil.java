package unnamed;

import android.net.Uri;

import java.util.Locale;

/** Web addresses of sources. */
public final class UrlUtil {

    private UrlUtil() {
    }

    /** An http(s) address with a host, as SeedUtils checks a subscription. */
    public static boolean isValidUrl(String url) {
        return SeedUtils.isUsable(url);
    }

    /** The address's host in lower case, "" when it has none. */
    public static String normalizeHost(String url) {
        String host = Uri.parse(url).getHost();
        return host == null ? "" : host.toLowerCase(Locale.ROOT);
    }
}
