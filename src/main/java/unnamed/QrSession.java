package unnamed;

import java.util.HashMap;

/** One QR code of a sign-in: the address it encodes or its picture, when it was made, and what polling sends back. */
public final class QrSession {
    public final String qrUrl;
    public final byte[] qrImage;
    public final long createdAt;
    public final HashMap<String, String> params = new HashMap<>();

    public QrSession(String qrUrl, byte[] qrImage, long createdAt) {
        this.qrUrl = qrUrl;
        this.qrImage = qrImage;
        this.createdAt = createdAt;
    }
}
