package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tornerix.android.tv.bean.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The live config of Settings (type 1): the config in use, and the live lists it names: a JSON
 * config's "lives", or the address itself when it is a list.
 */
public final class LiveConfigHolder {

    public static final LiveConfigHolder config = new LiveConfigHolder();

    public Config current() {
        return Config.find(1);
    }

    /** The lists of the current live config; null when none is set or it cannot be read. */
    public List<LiveSource> getLives() {
        Config current = current();
        if (current.getUrl().isEmpty()) return null;
        try {
            JsonObject json = ConfigPreview.object(ConfigPreview.text(current.read()));
            List<LiveSource> lives = new ArrayList<>();
            if (json == null) {
                lives.add(new LiveSource(current.getUrl(), current.getUrl()));
            } else if (json.has("lives")) {
                for (JsonElement live : json.getAsJsonArray("lives")) {
                    JsonObject item = live.getAsJsonObject();
                    if (!JsonUtil.getString(item, "url").isEmpty()) lives.add(new LiveSource(ZipUtil.resolveUrl(current.getUrl(), JsonUtil.getString(item, "url")), JsonUtil.getString(item, "name")));
                }
            }
            return lives;
        } catch (Exception e) {
            return null;
        }
    }
}
