package unnamed;

/** A backend answer that could not be read. */
public final class ParseErrors {

    private ParseErrors() {
    }

    public static void handle(String what, Exception error) {
        Log2.warn("catalog " + what + ": " + error);
    }
}
