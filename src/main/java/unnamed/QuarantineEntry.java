package unnamed;

/** A jar the gate refused, with the reason. */
public final class QuarantineEntry {
    public final String url;
    public final String reason;

    public QuarantineEntry(String url, String reason) {
        this.url = url;
        this.reason = reason;
    }
}
