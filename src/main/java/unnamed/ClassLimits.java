package unnamed;

import android.net.Uri;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The live sources an aggregation gathers (kind 3), by key: added by hand in the console, from
 * live subscriptions, and from the lives of VOD subscriptions. A source whose channels come
 * inline with it is keyed eldertv-live://inline/<hash>; any other by its normalized address.
 */
public final class ClassLimits {
    public final int kind;
    public final LinkedHashMap<String, HttpRequest> manual = new LinkedHashMap<>();
    public final LinkedHashMap<String, HttpRequest> cached = new LinkedHashMap<>();
    public final LinkedHashMap<String, HttpRequest> subscribed = new LinkedHashMap<>();

    public ClassLimits(int kind) {
        this.kind = kind;
    }

    /** The address with its scheme and host in lower case, and without its fragment and trailing slash. */
    public static String normalizeUrl(String url) {
        String text = url.trim();
        int hash = text.indexOf('#');
        if (hash >= 0) text = text.substring(0, hash);
        Uri uri = Uri.parse(text);
        if (uri.getScheme() != null && uri.getHost() != null) {
            text = uri.buildUpon().scheme(uri.getScheme().toLowerCase(Locale.ROOT))
                    .encodedAuthority(uri.getEncodedAuthority().toLowerCase(Locale.ROOT)).build().toString();
        }
        while (text.endsWith("/")) text = text.substring(0, text.length() - 1);
        return text;
    }

    /** Whether the console switched this source off; {@code inline} switches off every inline source. */
    public static boolean isDisabled(HttpRequest source, Set<String> disabled, boolean inline) {
        if (inline && source.url.startsWith("eldertv-live://inline")) return true;
        return disabled.contains(source.url) || disabled.contains(normalizeUrl(source.url));
    }

    /** The report row of a live source: its address, name, status and channel count, and for an inline source the channels it declared. */
    public static JsonObject buildResult(HttpRequest source, String name, String status, int count, int declared) {
        JsonObject row = new JsonObject();
        row.addProperty("url", source.url);
        row.addProperty("name", name);
        row.addProperty("status", status);
        row.addProperty("channels", count);
        if (declared >= 0) row.addProperty("declared", declared);
        return row;
    }

    /**
     * Adds a config's lives to {@code into}: a live with a "channels" array carries its channels
     * ({"name", "group", "urls"}); any other live is an address of a list, read relative to the
     * config.
     */
    public static void collectLives(JsonUtil lists, String configUrl, Map<String, HttpRequest> into) {
        for (JsonObject live : lists.lives) {
            String name = JsonUtil.getString(live, "name");
            String ua = JsonUtil.getString(live, "ua");
            JsonObject headers = live.has("header") && live.get("header").isJsonObject() ? live.getAsJsonObject("header") : null;
            if (live.has("channels") && live.get("channels").isJsonArray()) {
                ArrayList<ChannelItem> items = new ArrayList<>();
                for (JsonElement element : live.getAsJsonArray("channels")) {
                    if (!element.isJsonObject()) continue;
                    JsonObject channel = element.getAsJsonObject();
                    ChannelItem item = new ChannelItem(JsonUtil.getString(channel, "name"), JsonUtil.getString(channel, "group"), items.size());
                    item.sourceCount = 1;
                    JsonArray urls = channel.has("urls") && channel.get("urls").isJsonArray() ? channel.getAsJsonArray("urls") : new JsonArray();
                    for (JsonElement url : urls) item.streams.add(url.getAsString());
                    if (!item.name.isEmpty() && !item.streams.isEmpty()) items.add(item);
                }
                String key = "eldertv-live://inline/" + ListUtil.hash(configUrl + "|" + name).substring(0, 16);
                into.putIfAbsent(key, new HttpRequest(key, key, ua, headers, name, new ChannelStreams(items)));
                continue;
            }
            String url = JsonUtil.getString(live, "url");
            if (url.isEmpty()) continue;
            url = UrlUtil.resolveUrl(url, configUrl);
            if (!url.startsWith("http")) continue;
            into.putIfAbsent(normalizeUrl(url), new HttpRequest("", url, ua, headers, name.isEmpty() ? url : name, null));
        }
    }
}
