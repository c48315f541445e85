package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Fetches pages for source checks through the app's client: with headers, a body (POST) or none (GET), a size cap and a timeout. */
public final class HttpClient {

    public HttpResponse get(String url, Map<String, String> headers, RequestBody body, int maxBytes, long timeoutMs) throws IOException {
        Request.Builder request = new Request.Builder().url(url).headers(Headers.of(headers));
        if (body != null) request.post(body);
        try (Response response = HttpClientFactory.withTimeout(timeoutMs).newCall(request.build()).execute()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            boolean truncated = false;
            byte[] buffer = new byte[16384];
            try (InputStream in = response.body().byteStream()) {
                for (int read; (read = in.read(buffer)) != -1; ) {
                    if (out.size() + read > maxBytes) {
                        out.write(buffer, 0, maxBytes - out.size());
                        truncated = true;
                        break;
                    }
                    out.write(buffer, 0, read);
                }
            }
            return new HttpResponse(response.code(), response.request().url().toString(), out.toByteArray(), truncated);
        }
    }
}
