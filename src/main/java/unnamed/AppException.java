package unnamed;

/** The app's own failures, carried with a message. */
public class AppException extends RuntimeException {
    public AppException(String message) {
        super(message);
    }
}
