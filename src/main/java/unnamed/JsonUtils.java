package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reading the catalogue backends' JSON and building their query strings. */
public final class JsonUtils {

    private static final Pattern YEAR = Pattern.compile("(19|20)\\d{2}");

    private JsonUtils() {
    }

    /** Null encodes as "". */
    public static String urlEncode(String value) {
        return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    /** The member as text; "" when the object or the member is missing or null. */
    public static String getString(JsonObject object, String key) {
        JsonElement element = object == null ? null : object.get(key);
        return element == null || element.isJsonNull() ? "" : element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    /** The member as an array; empty when it is missing or not an array. */
    public static JsonArray getArray(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element != null && element.isJsonArray() ? element.getAsJsonArray() : new JsonArray();
    }

    /** A score with one decimal; "" for none or zero. */
    public static String toScore(String value) {
        try {
            double score = Double.parseDouble(value);
            return score <= 0 ? "" : String.format(java.util.Locale.ROOT, "%.1f", score);
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /** The first year in the text, or "". */
    public static String normalizeDate(String value) {
        Matcher matcher = YEAR.matcher(value == null ? "" : value);
        return matcher.find() ? matcher.group() : "";
    }
}
