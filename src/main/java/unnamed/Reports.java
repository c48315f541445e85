/*
 * Logs a catalog warning: the prefix immediately followed by the value.
 */
package unnamed;

/** A backend's error code. */
public final class Reports {

    private Reports() {
    }

    public static void report(String value, String prefix) {
        Log2.warn("catalog " + prefix + value);
    }
}
