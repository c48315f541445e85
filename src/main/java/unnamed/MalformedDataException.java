/*
 * An IOException that carries two extra values: whether the input content itself was malformed,
 * and an integer data type code. The static factories fix both values for common cases, and
 * getMessage appends them to the text.
 */
package unnamed;

import java.io.IOException;

public class MalformedDataException extends IOException {

    public final boolean contentIsMalformed;
    public final int dataType;

    public MalformedDataException(String message, Throwable cause, boolean contentIsMalformed, int dataType) {
        super(message, cause);
        this.contentIsMalformed = contentIsMalformed;
        this.dataType = dataType;
    }

    /**
     * The factories differ only in their codes: wrapRuntime gives 1, wrapException gives 4,
     * ofMalformed gives 8 with no cause, and ofNotMalformed gives 1 with the flag false.
     */
    public static MalformedDataException wrapRuntime(RuntimeException ex, String message) {
        return new MalformedDataException(message, ex, true, 1);
    }

    public static MalformedDataException wrapException(String message, Exception ex) {
        return new MalformedDataException(message, ex, true, 4);
    }

    public static MalformedDataException ofMalformed(String message) {
        return new MalformedDataException(message, null, true, 8);
    }

    public static MalformedDataException ofNotMalformed(String message) {
        return new MalformedDataException(message, null, false, 1);
    }

    @Override
    public String getMessage() {
        String message = super.getMessage();
        // Example: ofMalformed("bad header") yields "bad header {contentIsMalformed=true,
        // dataType=8}". A null message drops both the text and the separating space.
        return (message != null ? message + " " : "") + "{contentIsMalformed=" + contentIsMalformed + ", dataType=" + dataType + "}";
    }
}
