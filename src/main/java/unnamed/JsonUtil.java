package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.ArrayList;

/**
 * Gson helpers shared by the config, subscription and console code; an instance is a config's
 * lists as an aggregation reads them: its sites (the first 1000), lives, parses, rules, flags, ads
 * and spider, or for a depot the configs it lists.
 */
public final class JsonUtil {
    private static final int MAX_SITES = 1000;

    public final JsonObject json;
    public final ArrayList<JsonObject> sites = new ArrayList<>();
    public final ArrayList<JsonObject> lives = new ArrayList<>();
    public final ArrayList<DepotEntry> depots = new ArrayList<>();
    public final JsonArray parses;
    public final JsonArray rules;
    public final JsonArray flags;
    public final JsonArray ads;
    public final String spider;
    public boolean truncated;

    private JsonUtil(JsonObject json) {
        this.json = json;
        for (JsonElement site : array(json, "sites")) {
            if (!site.isJsonObject()) continue;
            if (sites.size() == MAX_SITES) {
                truncated = true;
                break;
            }
            sites.add(site.getAsJsonObject());
        }
        for (JsonElement live : array(json, "lives")) if (live.isJsonObject()) lives.add(live.getAsJsonObject());
        for (JsonElement depot : array(json, "urls")) if (depot.isJsonObject() && !getString(depot.getAsJsonObject(), "url").isEmpty()) depots.add(new DepotEntry(getString(depot.getAsJsonObject(), "url")));
        parses = array(json, "parses");
        rules = array(json, "rules");
        flags = array(json, "flags");
        ads = array(json, "ads");
        spider = getString(json, "spider");
    }

    private static JsonArray array(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value instanceof JsonArray ? (JsonArray) value : new JsonArray();
    }

    /** A config read as its lists; anything but a JSON object fails. */
    public static JsonUtil parse(Reader reader) {
        return new JsonUtil(JsonParser.parseReader(reader).getAsJsonObject());
    }

    /** A depot: a list of configs, with no sites of its own. */
    public boolean isDepot() {
        return !depots.isEmpty() && sites.isEmpty();
    }

    /** The member as a string, or "" when it is missing, null or not a primitive. */
    public static String getString(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element != null && element.isJsonPrimitive() ? element.getAsString() : "";
    }

    public static boolean isObject(String text) {
        return text != null && text.trim().startsWith("{");
    }

    public static boolean isArray(String text) {
        return text != null && text.trim().startsWith("[");
    }

    public static JsonElement parse(String text) {
        return JsonParser.parseString(text);
    }
}
