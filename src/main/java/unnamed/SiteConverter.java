package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Turns a subscription's sites into the aggregation's: the fields it keeps, ext addresses resolved, and refusals. */
public final class SiteConverter {
    /** The site fields kept for every site but a TV's spider sites, which keep all. */
    public static final Set<String> keepKeys = new HashSet<>(Arrays.asList("key", "name", "type", "api", "searchable",
            "quickSearch", "filterable", "changeable", "jar", "ext", "playUrl", "categories", "timeout", "playerType", "header"));

    public final KeywordFilter filter;
    public final boolean isTv;

    public SiteConverter(KeywordFilter filter, boolean isTv) {
        this.filter = filter;
        this.isTv = isTv;
    }

    /** An ext that is a relative address is read relative to the subscription; any other ext stays. */
    public static JsonElement resolveExt(JsonElement ext, String base) {
        if (!ext.isJsonPrimitive() || !ext.getAsJsonPrimitive().isString()) return ext;
        String text = ext.getAsString();
        return UrlUtil.isRelative(text) ? new JsonPrimitive(UrlUtil.resolveUrl(text, base)) : ext;
    }

    public static SiteVerdict reject(String reason, String name) {
        return new SiteVerdict(null, reason, name);
    }
}
