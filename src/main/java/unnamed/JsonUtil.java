package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** Gson helpers shared by the config, subscription and console code. */
public final class JsonUtil {

    private JsonUtil() {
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
