package unnamed;

/** A backend answer without what the catalogue reads. */
public final class Notices {

    private Notices() {
    }

    public static void info(String message) {
        Log2.warn("catalog " + message);
    }
}
