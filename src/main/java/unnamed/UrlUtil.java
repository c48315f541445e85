package unnamed;

import android.net.Uri;

import java.util.Locale;

/**
 * Web addresses of sources, and addresses in a config, read relative to the config's own
 * address.
 */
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

    /** "./x", "../x" or "/x": an address that only makes sense against a base. */
    public static boolean isRelative(String url) {
        return url.startsWith("./") || url.startsWith("../") || url.startsWith("/") && !url.startsWith("//");
    }

    /** A relative address against the base (a web address or a file); any other address as it is. */
    public static String resolveUrl(String url, String base) {
        return isRelative(url) ? ZipUtil.resolveUrl(base, url) : url;
    }
}
