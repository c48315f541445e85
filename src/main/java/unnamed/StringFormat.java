package unnamed;

/** Text helpers. */
public final class StringFormat {

    private StringFormat() {
    }

    /** The address without trailing query separators ("?" or "&"). */
    public static String trimBase(String api) {
        String base = api.trim();
        while (base.endsWith("?") || base.endsWith("&")) base = base.substring(0, base.length() - 1);
        return base;
    }
}
