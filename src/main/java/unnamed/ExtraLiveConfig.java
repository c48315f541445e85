package unnamed;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** The live lists that come with the VOD config (its "lives"), such as an aggregation's inline list. */
public final class ExtraLiveConfig {

    public static final ExtraLiveConfig instance = new ExtraLiveConfig();

    public List<LiveSource> getLives() {
        List<LiveSource> lives = new ArrayList<>();
        for (JsonObject live : SiteStore.INSTANCE.getLives()) {
            String url = JsonUtil.getString(live, "url");
            if (!url.isEmpty()) lives.add(new LiveSource(url, JsonUtil.getString(live, "name")));
        }
        return lives;
    }
}
