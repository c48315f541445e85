/*
 * Concatenates string pieces and returns either the finished text or a StringBuilder for further
 * appending.
 */
package unnamed;

/** Builds the drives' request addresses and messages from their pieces. */
public final class MapUtils {

    private MapUtils() {
    }

    /**
     * Appends to the caller's builder, so the builder keeps the added pieces after the text is
     * returned.
     */
    public static String appendParam(StringBuilder builder, String value, String tail) {
        return builder.append(value).append(tail).toString();
    }

    public static StringBuilder concatBuilder(String a, String b, String c, String d, String e) {
        return new StringBuilder(a).append(b).append(c).append(d).append(e);
    }

    public static StringBuilder newBuilder(String a, String b, String c) {
        return new StringBuilder(a).append(b).append(c);
    }

    public static String join(String a, String b, String c) {
        return a + b + c;
    }

    /**
     * The number goes between head and tail even though it is passed first: (5, "a", "b") gives
     * "a5b".
     */
    public static StringBuilder wrapNumber(long number, String head, String tail) {
        return new StringBuilder(head).append(number).append(tail);
    }
}
