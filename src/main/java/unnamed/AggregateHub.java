package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import android.content.Intent;

import com.tornerix.android.tv.App;
import com.tornerix.android.tv.service.AggregateService;

import java.io.File;
import java.util.Map;

/**
 * The source aggregation: its store, its settings, and the published config that the app loads
 * as {@code eldertv://aggregate}. {@link #ready} tells that a published config exists; a reload
 * asked for before that stays pending.
 */
public final class AggregateHub {

    private static final AggregateHub instance = new AggregateHub();

    public static volatile boolean ready;
    public static volatile boolean reloadPending;
    /** Cached metadata of the last run, dropped when settings change. */
    public static volatile Object meta;
    public static volatile String relayUrl = "";

    private static AppStorage storage;

    public static AggregateHub get() {
        return instance;
    }

    public static synchronized AppStorage storage() {
        File dir = new File(App.instance.getFilesDir(), "aggregate");
        if (storage == null || !storage.dir.equals(dir)) {
            storage = new AppStorage(dir);
            ready = storage.file("current.json").isFile();
        }
        return storage;
    }

    public ChannelConfig getConfig() {
        return storage().loadConfig();
    }

    /** Loads the published config again as the app's VOD config, once there is one. */
    public static void reload() {
        reloadPending = true;
        if (!ready) return;
        reloadPending = false;
        App.execute(new UrlLoadTask("eldertv://aggregate", 0));
    }

    /** Starts a run of the aggregation in its own process (AggregateService). */
    public static void runAggregate() {
        App.instance.startService(new Intent(App.instance, AggregateService.class));
    }

    /**
     * A run ended. When it published and aggregation is on, the app loads the result: a first
     * result (needsInstall) becomes the app's config, a later one reloads it.
     */
    public static void published() {
        ready = storage().file("current.json").isFile();
        ChannelConfig config = storage.loadConfig();
        if (!ready || !config.enabled) return;
        if (config.needsInstall) {
            config.needsInstall = false;
            storage.saveConfig(config);
            reloadPending = false;
            App.execute(new UrlLoadTask("eldertv://aggregate", 0));
        } else {
            reload();
        }
    }

    /** Adds each site's key, name, type and api to {@code out}, flagged as published or not, with its overrides. */
    public static void appendSites(JsonArray out, JsonArray sites, boolean aggregated, Map overrides) {
        if (sites == null) return;
        for (JsonElement element : sites) {
            JsonObject site = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            String key = JsonUtil.getString(site, "key");
            item.addProperty("key", key);
            item.addProperty("name", JsonUtil.getString(site, "name"));
            item.addProperty("type", site.has("type") ? site.get("type").getAsInt() : 0);
            item.addProperty("api", JsonUtil.getString(site, "api"));
            item.addProperty("aggregated", aggregated);
            Object override = overrides.get(key);
            if (override instanceof JsonObject) for (Map.Entry<String, JsonElement> entry : ((JsonObject) override).entrySet()) item.add(entry.getKey(), entry.getValue());
            out.add(item);
        }
    }
}
