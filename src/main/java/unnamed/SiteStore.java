package unnamed;

import com.github.catvod.crawler.Spider;
import com.github.catvod.crawler.SpiderDebug;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tornerix.android.tv.App;
import com.tornerix.android.tv.bean.Config;
import com.tornerix.android.tv.bean.Site;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eldertv.tv.R;

/**
 * The current VOD config: its sites, with their jar and ext resolved against the config's URL,
 * the lives it names, the home site, and each site's spider once loaded. A depot loads its first
 * config.
 */
public final class SiteStore {

    public static final SiteStore INSTANCE = new SiteStore();

    private final List<Site> sites = new ArrayList<>();
    private final List<JsonObject> lives = new ArrayList<>();
    private final Map<String, Spider> spiders = new ConcurrentHashMap<>();

    public synchronized void load(Config config) throws IOException {
        sites.clear();
        lives.clear();
        spiders.clear();
        if (config.getUrl().isEmpty()) return;
        JsonObject json = ConfigPreview.object(ConfigPreview.text(config.read()));
        if (json != null && json.has("urls")) {
            String url = new MultiCallback(config, 0).resolve(json.getAsJsonArray("urls").get(0).getAsJsonObject().get("url").getAsString());
            json = ConfigPreview.object(ConfigPreview.text((config = new Config(config.getType(), url)).read()));
        }
        if (json == null) throw new IOException(App.instance.getString(R.string.config_error_format));
        Resolver resolver = new MultiCallback(config, 0);
        String spider = json.has("spider") ? json.get("spider").getAsString() : "";
        if (json.has("sites")) for (JsonElement element : json.getAsJsonArray("sites")) {
            Site site = App.instance.gson.fromJson(element, Site.class);
            site.setJar(site.getJar().isEmpty() ? spider.isEmpty() ? "" : resolver.resolve(spider) : resolver.resolve(site.getJar()));
            if (site.getExt().startsWith("./") || site.getExt().startsWith("../")) site.setExt(resolver.resolve(site.getExt()));
            site.setSearchable(Prefs.getBoolean("site_searchable_" + site.getKey(), site.isSearchable()));
            site.setChangeable(Prefs.getBoolean("site_changeable_" + site.getKey(), site.isChangeable()));
            sites.add(site);
        }
        if (json.has("lives")) for (JsonElement live : json.getAsJsonArray("lives")) lives.add(live.getAsJsonObject());
    }

    public synchronized List<Site> getSites() {
        return new ArrayList<>(sites);
    }

    public synchronized List<JsonObject> getLives() {
        return new ArrayList<>(lives);
    }

    /** The site of that key, or an empty site. */
    public synchronized Site getSite(String key) {
        for (Site site : sites) if (site.getKey().equals(key)) return site;
        return new Site();
    }

    public String getHomeKey() {
        return Prefs.getString("home_site", "");
    }

    /** The chosen site, else the first one; an empty site when there are none. */
    public synchronized Site getHome() {
        Site home = getSite(getHomeKey());
        return home.isEmpty() && !sites.isEmpty() ? sites.get(0) : home;
    }

    public void setHome(Site site) {
        Prefs.put(site.getKey(), "home_site");
    }

    /** The site's spider: its class, named by the api after "csp_", from the jar the gate admitted. A site without one gets a spider that finds nothing. */
    public Spider spider(Site site) {
        return spiders.computeIfAbsent(site.getKey(), key -> loadSpider(site));
    }

    private static Spider loadSpider(Site site) {
        if (site.getType() != 3 || site.getJar().isEmpty()) return new Spider();
        SpiderResult gate;
        File jar;
        // Sites that share a jar load their spiders at once: one at a time through the gate, so
        // none reads the jar while another writes it.
        synchronized (SpiderJarLoader.class) {
            gate = SpiderJarLoader.resolveSpider(site.getJar());
            jar = SpiderJarLoader.getCachedJar(gate.url);
        }
        if (jar == null) {
            SpiderDebug.log("spider", "%s refused: %s", site.getKey(), gate.reason);
            App.post(() -> BaseService.showToast(site.getName() + ": " + gate.reason));
            return new Spider();
        }
        try {
            ClassLoader loader = new URLClassLoader(new URL[]{jar.toURI().toURL()}, Spider.class.getClassLoader());
            String api = site.getApi();
            Spider spider = (Spider) loader.loadClass("com.github.catvod.spider." + api.substring(api.indexOf("csp_") + 4)).getDeclaredConstructor().newInstance();
            spider.init(App.instance, site.getExt());
            return spider;
        } catch (Throwable e) {
            SpiderDebug.log(e);
            return new Spider();
        }
    }
}
