package unnamed;

import com.google.gson.reflect.TypeToken;
import com.tornerix.android.tv.App;

import java.util.HashMap;
import java.util.Map;

/**
 * Sites paused after repeated play or search failures, kept in the aggregate store as
 * paused.json. The class object is the lock; a change sets {@link #dirty} and is written by
 * {@link #saveTask}.
 */
public final class PauseRegistry {

    public static Map<String, PauseEntry> entries = new HashMap<>();
    public static boolean dirty;
    private static boolean loaded;

    public static final Runnable saveTask = () -> App.execute(PauseRegistry::save);

    private PauseRegistry() {
    }

    public static synchronized PauseEntry entryFor(String key) {
        refresh();
        return entries.computeIfAbsent(key, k -> new PauseEntry());
    }

    /** Reads the stored entries once; later changes stay in memory until saved. */
    public static synchronized void refresh() {
        if (loaded) return;
        loaded = true;
        String text = AggregateHub.storage().readText("paused.json");
        Map<String, PauseEntry> stored = text == null ? null : App.instance.gson.fromJson(text, new TypeToken<HashMap<String, PauseEntry>>() {}.getType());
        if (stored != null) entries = stored;
    }

    public static synchronized void clear() {
        entries.clear();
        loaded = true;
        dirty = true;
        save();
    }

    private static synchronized void save() {
        if (!dirty) return;
        dirty = false;
        AggregateHub.storage().writeFile("paused.json", App.instance.gson.toJson(entries));
    }
}
