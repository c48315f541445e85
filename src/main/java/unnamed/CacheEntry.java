package unnamed;

/** An entry of the cache index: when it was written. */
public final class CacheEntry {
    public long time;
}
