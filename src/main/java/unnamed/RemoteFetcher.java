package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/** Reads subscriptions and probes CMS sites for an aggregation. */
public final class RemoteFetcher {

    /** The body of the address, read with that user agent; fails unless the server answers 2xx. */
    public static Reader openReader(String url, String userAgent) throws IOException {
        Response response = HttpClientFactory.withTimeout(15000L).newCall(new Request.Builder().url(url).header("User-Agent", userAgent).build()).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("HTTP " + response.code());
        }
        return new InputStreamReader(response.body().byteStream(), StandardCharsets.UTF_8);
    }

    /**
     * Asks a CMS api for its list and times the answer. The words are its category names and the
     * titles of its first page; with {@code full} they are kept, else only the latency counts.
     * No answer, or one that is not a CMS list, gives latency -1.
     */
    public static ProbeResult probe(String api, boolean full) {
        long start = System.currentTimeMillis();
        String url = api + (api.contains("?") ? "&" : "?") + "ac=list";
        try (Response response = HttpClientFactory.withTimeout(10000L).newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) return new ProbeResult(-1L, Collections.emptyList());
            JsonObject list = JsonParser.parseString(response.body().string()).getAsJsonObject();
            long latency = Math.max(0L, System.currentTimeMillis() - start);
            LinkedHashSet<String> tokens = new LinkedHashSet<>();
            if (full) {
                for (String key : new String[]{"class", "list"}) {
                    if (!list.has(key) || !list.get(key).isJsonArray()) continue;
                    for (JsonElement item : list.getAsJsonArray(key)) {
                        for (Map.Entry<String, JsonElement> field : item.getAsJsonObject().entrySet()) {
                            if ((field.getKey().equals("type_name") || field.getKey().equals("vod_name")) && field.getValue().isJsonPrimitive()) tokens.add(field.getValue().getAsString());
                        }
                    }
                }
            }
            if (!list.has("class") && !list.has("list")) return new ProbeResult(-1L, Collections.emptyList());
            return new ProbeResult(latency, tokens);
        } catch (IOException | RuntimeException e) {
            return new ProbeResult(-1L, Collections.emptyList());
        }
    }
}
