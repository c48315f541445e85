/*
 * Makes one blocking HTTP call for a FetchRequest through the shared client from
 * HttpClientFactory. The reply becomes an ElementaryStream holding the status, message, full body
 * text, final URL and header map. Each request starts with a fixed desktop browser User-Agent,
 * which the request's own headers may replace. A 429 status is thrown as FetchException instead of
 * being returned, and the response and its body are closed whether the call succeeds or fails.
 */
package unnamed;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class OkHttpFetcher extends FileUtil {

    public OkHttpFetcher(int i) {
        super(i);
    }

    @Override
    public final ElementaryStream fetch(FetchRequest fetchRequest) throws IOException, FetchException {
        Request.Builder requestBuilder = new Request.Builder().url(fetchRequest.url);
        String method = fetchRequest.method;
        byte[] bytes = fetchRequest.body;
        // A null body produces a request without a body, and the method string is passed through
        // as given.
        Request.Builder builder = requestBuilder.method(method, bytes == null ? null : RequestBody.create(bytes)).header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:140.0) Gecko/20100101 Firefox/140.0");
        for (Map.Entry<String, List<String>> entry : fetchRequest.headers.entrySet()) {
            // Removing the header first makes each caller header replace any earlier value,
            // including the User-Agent above. Every value in the list is then added, so repeated
            // values are kept.
            builder.removeHeader(entry.getKey());
            for (String value : entry.getValue()) {
                builder.addHeader(entry.getKey(), value);
            }
        }
        Response response = HttpClientFactory.client().newCall(builder.build()).execute();
        ElementaryStream elementaryStream;
        try {
            ResponseBody body = response.body();
            try {
                if (response.code() == 429) {
                    throw new FetchException("reCaptcha Challenge requested");
                }
                // body.string() reads the whole body into memory. The URL comes from the
                // response's request, so after a redirect it can differ from fetchRequest.url.
                elementaryStream = new ElementaryStream(response.code(), response.message(), body.string(), response.request().url().toString(), response.headers().toMultimap());
            } catch (Throwable th) {
                if (body != null) {
                    try {
                        body.close();
                    } catch (Throwable suppressed) {
                        // Any failure while closing is attached to the original error, so that
                        // original error is the one that propagates.
                        th.addSuppressed(suppressed);
                    }
                }
                throw th;
            }
            body.close();
        } catch (Throwable th) {
            if (response != null) {
                try {
                    response.close();
                } catch (Throwable suppressed) {
                    th.addSuppressed(suppressed);
                }
            }
            throw th;
        }
        response.close();
        return elementaryStream;
    }
}
