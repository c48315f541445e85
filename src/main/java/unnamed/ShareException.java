/*
 * Checked exception that carries a ShareError category alongside its message.
 */
package unnamed;

public final class ShareException extends Exception {

    public final ShareError errorType;

    public ShareException(ShareError errorType, String message) {
        super(message);
        this.errorType = errorType;
    }
}
