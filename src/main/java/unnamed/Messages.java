/*
 * Prefixes a value's string form; the prefix argument comes second.
 */
package unnamed;

/** Message texts. */
public final class Messages {

    private Messages() {
    }

    public static String withPrefix(Object value, String prefix) {
        return prefix + value;
    }
}
