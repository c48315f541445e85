package unnamed;

import java.io.IOException;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * GET requests of the catalogue backends. While the setting catalog_server names a server, each
 * request goes there instead (HttpClientFactory.standIn).
 */
public final class CatalogHttp {

    private CatalogHttp() {
    }

    /** The body, or "" when the request fails. */
    public static String get(String url, Map<String, String> headers) {
        Request.Builder request = new Request.Builder().url(HttpClientFactory.standIn("catalog_server", url));
        headers.forEach(request::header);
        try (Response response = HttpClientFactory.client().newCall(request.build()).execute()) {
            return response.body().string();
        } catch (IOException e) {
            ParseErrors.handle("request failed", e);
            return "";
        }
    }
}
