package unnamed;

/** A paused site as the console lists it. */
public final class PausedSite {

    public final long until;
    public final String key;
    public final String reason;

    public PausedSite(long until, String key, String reason) {
        this.until = until;
        this.key = key;
        this.reason = reason;
    }
}
