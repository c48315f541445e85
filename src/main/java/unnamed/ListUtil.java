package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Keys and orders of an aggregation's sites. */
public final class ListUtil {

    private ListUtil() {
    }

    /** The text's SHA-256 in hex. */
    public static String hash(String text) {
        return HashUtil.sha256Hex(text.getBytes(StandardCharsets.UTF_8));
    }

    /** The site as JSON text with its keys sorted at every level, so equal content gives equal text. */
    public static String canonical(JsonObject site) {
        return sorted(site).toString();
    }

    private static JsonElement sorted(JsonElement element) {
        if (element.isJsonArray()) {
            JsonArray array = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) array.add(sorted(item));
            return array;
        }
        if (!element.isJsonObject()) return element;
        JsonObject object = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : new TreeMap<>(element.getAsJsonObject().asMap()).entrySet()) object.add(entry.getKey(), sorted(entry.getValue()));
        return object;
    }

    public static <T> ArrayList<T> sortedBy(List<T> list, Comparator<? super T> order) {
        ArrayList<T> copy = new ArrayList<>(list);
        copy.sort(order);
        return copy;
    }

    /** What a site reaches, whatever it is named: its type, api, jar and ext. */
    public static String keyOf(JsonObject site) {
        JsonElement ext = site.get("ext");
        return JsonUtil.getString(site, "type") + "|" + JsonUtil.getString(site, "api") + "|" + JsonUtil.getString(site, "jar") + "|" + (ext == null ? "" : ext.toString());
    }
}
