package unnamed;

/** A built-in kids title. */
public final class KidsTitle {
    public final String title;

    public KidsTitle(String title) {
        this.title = title;
    }
}
