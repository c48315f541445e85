package unnamed;

/** Reports a failure that the caller cannot go on from. */
public final class AppLog {

    private AppLog() {
    }

    public static void error(String message) {
        throw new IllegalStateException(message);
    }
}
