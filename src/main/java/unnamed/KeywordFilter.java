package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The aggregation's site rules (assets/aggregate-rules.json): words that mark a site as a notice
 * or ad (unless allowed), as a cloud drive, ext keys and words that need a login, the pattern of
 * drive spiders' apis, and display names. A new version asks for a new run.
 */
public final class KeywordFilter {

    public int version;
    public Collection<String> adWords = new LinkedHashSet<>();
    public Collection<String> adAllowWords = new LinkedHashSet<>();
    public Collection<String> panWords = new LinkedHashSet<>();
    public Collection<String> panExtWords = new LinkedHashSet<>();
    /** Ext keys, lower case, that hold a login. */
    public Collection<String> keywords = new LinkedHashSet<>();
    public Pattern panApiPattern = Pattern.compile("(?!)");
    public final Map<String, String> names = new HashMap<>();

    public static KeywordFilter parse(Reader reader) {
        JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
        KeywordFilter filter = new KeywordFilter();
        filter.version = json.has("version") ? json.get("version").getAsInt() : 0;
        read(json, "adWords", filter.adWords);
        read(json, "adAllowWords", filter.adAllowWords);
        read(json, "panWords", filter.panWords);
        read(json, "panExtWords", filter.panExtWords);
        read(json, "loginKeys", filter.keywords);
        if (json.has("panApi")) filter.panApiPattern = Pattern.compile(json.get("panApi").getAsString());
        if (json.has("names")) for (Map.Entry<String, JsonElement> name : json.getAsJsonObject("names").entrySet()) filter.names.put(name.getKey(), name.getValue().getAsString());
        return filter;
    }

    private static void read(JsonObject json, String key, Collection<String> into) {
        if (json.get(key) instanceof JsonArray) for (JsonElement word : json.getAsJsonArray(key)) into.add(word.getAsString().toLowerCase(Locale.ROOT));
    }

    /** Whether the name holds one of the words, in any case. */
    public static boolean matches(String name, Collection<String> words) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (String word : words) if (lower.contains(word)) return true;
        return false;
    }

    /** The display name the rules give the site's name, else the fallback. */
    public String displayName(String name, String fallback) {
        String mapped = names.get(name);
        return mapped != null ? mapped : fallback;
    }
}
