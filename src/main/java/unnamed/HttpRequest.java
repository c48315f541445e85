package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A live source of an aggregation: its address, user agent, headers and name, and for a source
 * that carries its channels with it, those channels.
 */
public final class HttpRequest {
    public final String key;
    public final String url;
    public final String userAgent;
    public final JsonObject headers;
    public final String name;
    public final ChannelStreams streams;

    public HttpRequest(String key, String url, String userAgent, JsonObject headers, String name, ChannelStreams streams) {
        this.key = key;
        this.url = url;
        this.userAgent = userAgent;
        this.headers = headers;
        this.name = name;
        this.streams = streams;
    }

    public boolean isMulti() {
        return streams != null;
    }

    /** The headers to send, with the user agent. */
    public Map<String, String> headers() {
        HashMap<String, String> map = new HashMap<>();
        if (headers != null) for (Map.Entry<String, JsonElement> entry : headers.entrySet()) map.put(entry.getKey(), entry.getValue().getAsString());
        if (!userAgent.isEmpty()) map.put("User-Agent", userAgent);
        return map;
    }
}
