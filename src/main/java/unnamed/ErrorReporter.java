package unnamed;

/** Rejects a setting or a source that breaks a rule; the console answers such a message with 400. */
public final class ErrorReporter {

    private ErrorReporter() {
    }

    public static void report(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void report(String value, String prefix) {
        report(prefix + value);
    }

    public static void reportWithPrefix(String value, String prefix) {
        report(prefix + value);
    }
}
