package unnamed;

/**
 * Carries a numeric code alongside the message.
 */
public final class CodedException extends AppException {
    public final int code;

    public CodedException(int i, String str) {
        super(str);
        this.code = i;
    }
}
