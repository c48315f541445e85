package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tornerix.android.tv.App;
import com.tornerix.android.tv.bean.Config;
import com.tornerix.android.tv.bean.Site;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eldertv.tv.R;

/** The current VOD config: its sites and the lives it names. A depot loads its first config. */
public final class SiteStore {

    public static final SiteStore INSTANCE = new SiteStore();

    private final List<Site> sites = new ArrayList<>();
    private final List<JsonObject> lives = new ArrayList<>();

    public synchronized void load(Config config) throws IOException {
        sites.clear();
        lives.clear();
        if (config.getUrl().isEmpty()) return;
        JsonObject json = ConfigPreview.object(ConfigPreview.text(config.read()));
        if (json != null && json.has("urls")) {
            String url = json.getAsJsonArray("urls").get(0).getAsJsonObject().get("url").getAsString();
            json = ConfigPreview.object(ConfigPreview.text(new Config(config.getType(), url).read()));
        }
        if (json == null) throw new IOException(App.instance.getString(R.string.config_error_format));
        if (json.has("sites")) for (JsonElement site : json.getAsJsonArray("sites")) sites.add(App.instance.gson.fromJson(site, Site.class));
        if (json.has("lives")) for (JsonElement live : json.getAsJsonArray("lives")) lives.add(live.getAsJsonObject());
    }

    public synchronized List<Site> getSites() {
        return new ArrayList<>(sites);
    }

    public synchronized List<JsonObject> getLives() {
        return new ArrayList<>(lives);
    }
}
