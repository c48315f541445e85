package unnamed;

/** The name a live list's address is cached under: its SHA-256, 16 hex digits. */
public final class UrlHash {

    private UrlHash() {
    }

    public static String of(String url) {
        return ListUtil.hash(url).substring(0, 16);
    }
}
