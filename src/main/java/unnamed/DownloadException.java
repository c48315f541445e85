package unnamed;

import java.io.IOException;

/** A download whose body ended before its length; it is tried once more on a fresh file. */
public final class DownloadException extends IOException {

    public DownloadException(String message) {
        super(message);
    }
}
