package unnamed;

/** Base of the value records, and the helpers their toString and names are built with. */
public abstract class Helpers {

    /** Appends the simple name of the record's class, then the given text. */
    public static StringBuilder appendClassName(Class<?> type, StringBuilder builder, String suffix) {
        return builder.append(type.getSimpleName()).append(suffix);
    }

    /** A builder that starts with the two texts. */
    public static StringBuilder newBuilder(String first, String second) {
        return new StringBuilder(first).append(second);
    }

    /** The text followed by the number. */
    public static String appendInt(int value, String text) {
        return text + value;
    }

    /** Whether the host is one of the domains or lies under one. */
    public static boolean matchesDomain(String host, String... domains) {
        for (String domain : domains) {
            if (host.equals(domain) || host.endsWith("." + domain)) return true;
        }
        return false;
    }
}
