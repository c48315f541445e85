package unnamed;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The relay that the console's settings name (relayUrl and relayToken): asked for a site's key,
 * name and api, it answers {"api": another address that reaches the site}, or nothing.
 */
public final class RelayClient implements Resolver {
    public final String url;
    public final String token;

    public RelayClient(String url, String token) {
        this.url = url;
        this.token = token;
    }

    /** The recovered api, or null when the relay has none or cannot be reached. */
    public String resolve(String key, String name, String api) {
        HttpUrl base = HttpUrl.parse(url);
        if (base == null) return null;
        HttpUrl query = base.newBuilder().addQueryParameter("key", key).addQueryParameter("name", name).addQueryParameter("api", api).build();
        try (Response response = HttpClientFactory.withTimeout(10000L).newCall(new Request.Builder().url(query).header("Authorization", "Bearer " + token).build()).execute()) {
            if (!response.isSuccessful()) return null;
            JsonObject answer = JsonParser.parseString(response.body().string()).getAsJsonObject();
            String recovered = JsonUtil.getString(answer, "api");
            return recovered.isEmpty() ? null : recovered;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String resolve(String api) {
        return resolve("", "", api);
    }
}
