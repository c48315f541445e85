package unnamed;

/** Checks that fail loudly. */
public final class Assertions {

    private Assertions() {
    }

    public static void fail(String message) {
        throw new NullPointerException(message);
    }
}
