package unnamed;

/**
 * errorType carries the category; the message is the ordinary Exception text.
 */
public final class CodedException2 extends Exception {

    public final ShareError errorType;

    public CodedException2(ShareError errorType, String message) {
        super(message);
        this.errorType = errorType;
    }
}
