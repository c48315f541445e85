package unnamed;

/**
 * ObjectCache is a singleton that wraps an {@link LruCache2} holding up to 20 entries to provide
 * in-memory caching of {@link CachedItem} objects.
 *
 * <p><b>Usage</b>:</p>
 * <ul>
 *   <li>Use {@link #getCachedItem(String)} to retrieve a cached item by its key.</li>
 * </ul>
 */
public final class ObjectCache {

    public static final ObjectCache INSTANCE = new ObjectCache();
    public final LruCache2 cache = new LruCache2(20);

    /**
     * Retrieves a CachedItem from the cache using the specified key.
     *
     * @param url The key of the cache entry.
     * @return The CachedItem associated with the key, or null if the key is null or not found.
     */
    public final CachedItem getCachedItem(String url) {
        // A null key returns null without consulting the cache.
        if (url == null) {
            return null;
        }
        // Every value stored under a key must be a CachedItem, or this cast throws
        // ClassCastException.
        return (CachedItem) cache.get(url);
    }
}
