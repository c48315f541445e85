package unnamed;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/** The last listing of each shared link, by its cache key, for this run of the app. */
public final class ShareStatusCache {

    public static final ConcurrentHashMap<String, ShareCacheEntry> entries = new ConcurrentHashMap<>();

    private ShareStatusCache() {
    }

    /** The link's status, or null when it was never listed. */
    public static ShareStatus statusOf(ShareLink link) {
        ShareCacheEntry entry = entries.get(link.cacheKey());
        return entry == null ? null : entry.status;
    }

    public static void put(ShareLink link, ShareStatus status, List files) {
        entries.put(link.cacheKey(), new ShareCacheEntry(status, System.currentTimeMillis(), files));
    }
}
