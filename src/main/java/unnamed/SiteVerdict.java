package unnamed;

/** A subscription's site as admitted (entry) or refused (error), with its name. */
public final class SiteVerdict {
    public final SiteEntry entry;
    public final String error;
    public final String name;

    public SiteVerdict(SiteEntry entry, String error, String name) {
        this.entry = entry;
        this.error = error;
        this.name = name;
    }
}
