package unnamed;

/** A cloud drive's refusal: its kind, and a message for the user. */
public final class DriveException extends Exception {

    public final ErrorKind kind;

    public DriveException(ErrorKind kind, String message) {
        super(message);
        this.kind = kind;
    }
}
