package unnamed;

/** A verdict file of the jar store: the jar's source, the file and the reason. */
public final class VerdictEntry {

    public final String source;
    public final String fileName;
    public final String reason;

    public VerdictEntry(String source, String fileName, String reason) {
        this.source = source;
        this.fileName = fileName;
        this.reason = reason;
    }
}
