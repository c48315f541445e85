package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.List;

import okhttp3.Headers;

/** A fetched page: its status, the address it ended at, its headers, and its body (as text too), cut at a size limit. */
public final class HttpResponse {
    public final int code;
    public final String finalUrl;
    public final Headers headers;
    public final byte[] bytes;
    public final String body;
    public final boolean truncated;

    public HttpResponse(int code, String finalUrl, Headers headers, byte[] bytes, boolean truncated) {
        this.code = code;
        this.finalUrl = finalUrl;
        this.headers = headers;
        this.bytes = bytes;
        this.body = new String(bytes, StandardCharsets.UTF_8);
        this.truncated = truncated;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public String text() {
        return body;
    }

    public List<String> getHeaders(String name) {
        return headers.values(name);
    }

    /** Where a redirect points, or null. */
    public String location() {
        return headers.get("Location");
    }
}
