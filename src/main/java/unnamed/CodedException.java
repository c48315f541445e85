/*
 * Pairs an integer code with the message passed to AppException.
 */
package unnamed;

public final class CodedException extends AppException {
    public final int code;

    public CodedException(int code, String message) {
        super(message);
        this.code = code;
    }
}
