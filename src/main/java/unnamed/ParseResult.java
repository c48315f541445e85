package unnamed;

/** Whether a list was read, and the message for the user when it was not. */
public final class ParseResult {
    public final boolean ok;
    public final String message;

    public ParseResult(boolean ok, String message) {
        this.ok = ok;
        this.message = message;
    }
}
