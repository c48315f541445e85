package unnamed;

/** A downloaded jar: its SHA-256, the reason it is quarantined (null when admitted), and whether the declared digest differed. */
public final class DownloadResult {
    public final String sha256;
    public final String quarantineReason;
    public final boolean declaredMismatch;

    public DownloadResult(String sha256, String quarantineReason, boolean declaredMismatch) {
        this.sha256 = sha256;
        this.quarantineReason = quarantineReason;
        this.declaredMismatch = declaredMismatch;
    }
}
