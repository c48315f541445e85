package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Fetches pages for source checks through the app's client: with headers, a body (POST) or none
 * (GET), a size cap and a timeout. The cloud drives' calls (request, execute) follow no redirect,
 * so that the drives read each hop's cookies and address, and go to the stand-in that the setting
 * drive_server names, when it names one.
 */
public final class HttpClient {

    public HttpResponse request(String method, String url, Map<String, String> headers, String body, String contentType) throws IOException {
        Request.Builder request = new Request.Builder().url(HttpClientFactory.standIn("drive_server", url));
        for (Map.Entry<String, String> header : headers.entrySet()) if (header.getValue() != null) request.header(header.getKey(), header.getValue());
        request.method(method, body == null ? ("GET".equals(method) ? null : RequestBody.create(new byte[0])) : RequestBody.create(body, MediaType.get(contentType)));
        try (Response response = HttpClientFactory.client().newBuilder().followRedirects(false).followSslRedirects(false).build().newCall(request.build()).execute()) {
            return new HttpResponse(response.code(), response.request().url().toString(), response.headers(), response.body().bytes(), false);
        }
    }

    /** request, for callers that catch its IOException without declaring it. */
    public HttpResponse execute(String method, String url, Map<String, String> headers, String body, String contentType) {
        try {
            return request(method, url, headers, body, contentType);
        } catch (IOException e) {
            throw HttpClient.<RuntimeException>rethrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T rethrow(Throwable error) throws T {
        throw (T) error;
    }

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
            return new HttpResponse(response.code(), response.request().url().toString(), response.headers(), out.toByteArray(), truncated);
        }
    }
}
