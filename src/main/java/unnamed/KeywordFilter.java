package unnamed;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;

/** The aggregation's site rules (assets/aggregate-rules.json); a new version asks for a new run. */
public final class KeywordFilter {

    public int version;

    public static KeywordFilter parse(Reader reader) {
        JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
        KeywordFilter filter = new KeywordFilter();
        filter.version = json.has("version") ? json.get("version").getAsInt() : 0;
        return filter;
    }
}
