package unnamed;

/** Addresses in a config, read relative to the config's own address. */
public final class UrlUtil2 {

    private UrlUtil2() {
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
