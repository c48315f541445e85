package unnamed;

import fi.iki.elonen.NanoHTTPD;

/** A server error answered with its message. */
public final class ErrorResponse {

    private ErrorResponse() {
    }

    public static NanoHTTPD.Response create(String message) {
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.INTERNAL_ERROR, "text/plain; charset=utf-8", message);
    }
}
