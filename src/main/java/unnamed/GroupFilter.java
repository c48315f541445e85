package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * How the groups of a channel list are laid out: renames, order, hidden, dropped and merged.
 * Kind 10 instead collects what an aggregation's subscriptions give besides sites: parses
 * (deduplicated by address and type), rules merged by host, flags and ads.
 */
public final class GroupFilter {
    public final Map<String, String> renames;
    public final List<String> order;
    public final List<String> hidden;
    public final Set<String> drops;
    public final Map<String, String> moveTo;

    public final JsonArray parses = new JsonArray();
    public final Set<String> parseKeys = new HashSet<>();
    public final Map<String, JsonObject> rules = new LinkedHashMap<>();
    public final Set<JsonElement> flags = new LinkedHashSet<>();
    public final Set<JsonElement> ads = new LinkedHashSet<>();

    public GroupFilter(int kind) {
        this(null, null, null, null, null);
    }

    public static JsonArray toJsonArray(Collection<? extends JsonElement> items) {
        JsonArray array = new JsonArray();
        for (JsonElement item : items) array.add(item);
        return array;
    }

    public GroupFilter(Map<String, String> renames, List<String> order, List<String> hidden, Set<String> drops, Map<String, String> moveTo) {
        this.renames = renames;
        this.order = order;
        this.hidden = hidden;
        this.drops = drops;
        this.moveTo = moveTo;
    }
}
