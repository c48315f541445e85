package unnamed;

/** A config that a depot lists. */
public final class DepotEntry {
    public final String url;

    public DepotEntry(String url) {
        this.url = url;
    }
}
