package unnamed;

import com.google.gson.JsonObject;

import java.util.Collection;
import java.util.Collections;

/**
 * A site taken from a subscription: its type (SiteTypes), place, site JSON and key, the
 * subscription it came from, its admitted jar, and what probing found: the latency (-1 until a
 * probe answers), the words of its catalogue and their signature.
 */
public final class SiteEntry {
    public final int type;
    public final int order;
    public final JsonObject site;
    public final String key;
    public String subscription = "";
    public String jar = "";
    public long latency = -1L;
    public Collection<String> tokens = Collections.emptyList();
    public String signature;

    public SiteEntry(int type, int serial, JsonObject site, String key) {
        this.type = type;
        this.order = serial;
        this.site = site;
        this.key = key;
        this.signature = key;
    }

    public String apiUrl() {
        return JsonUtil.getString(site, "api");
    }
}
