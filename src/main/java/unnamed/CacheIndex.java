package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * The index of what the aggregate store holds fresh (cache-index.json in its folder): sites under
 * "site:" keys, and streams by their address. An entry is fresh for a day. The object is the lock
 * of its entries.
 */
public final class CacheIndex {
    private static final long FRESH_MS = 24L * 60 * 60 * 1000;

    public final Map<String, CacheEntry> entries;
    public final Clock clock;

    private CacheIndex(Map<String, CacheEntry> entries, Clock clock) {
        this.entries = entries;
        this.clock = clock;
    }

    public static CacheIndex open(File dir, Clock clock) {
        Map<String, CacheEntry> entries = null;
        try {
            File file = new File(dir, "cache-index.json");
            if (file.isFile()) entries = new Gson().fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), new TypeToken<HashMap<String, CacheEntry>>() {}.getType());
        } catch (Exception e) {
            // an unreadable index holds nothing
        }
        return new CacheIndex(entries == null ? new HashMap<>() : entries, clock);
    }

    public boolean isFresh(CacheEntry entry) {
        long age = clock.now() - entry.time;
        return age >= 0 && age < FRESH_MS;
    }
}
