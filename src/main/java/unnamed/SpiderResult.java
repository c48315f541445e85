package unnamed;

/** The gate's answer for a jar: the store:// URL of the admitted copy, or "" and the reason it was refused. */
public final class SpiderResult {
    public final String url;
    public final String reason;
    public final int kind;

    public SpiderResult(String url, String reason, int kind) {
        this.url = url;
        this.reason = reason;
        this.kind = kind;
    }
}
