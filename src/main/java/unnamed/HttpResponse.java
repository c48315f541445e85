package unnamed;

import java.nio.charset.StandardCharsets;

/** A fetched page: its status, the address it ended at, and its body, cut at a size limit. */
public final class HttpResponse {
    public final int statusCode;
    public final String finalUrl;
    public final byte[] body;
    public final boolean truncated;

    public HttpResponse(int statusCode, String finalUrl, byte[] body, boolean truncated) {
        this.statusCode = statusCode;
        this.finalUrl = finalUrl;
        this.body = body;
        this.truncated = truncated;
    }

    public boolean isSuccessful() {
        return statusCode >= 200 && statusCode < 300;
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }
}
