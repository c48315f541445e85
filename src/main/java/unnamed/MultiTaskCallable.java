package unnamed;

import java.io.IOException;
import java.util.concurrent.Callable;

// Runs one of several background tasks, selected by kind.
public final class MultiTaskCallable implements Callable {

    /**
     * kind picks the branch in call; first and second are cast to the types that branch expects,
     * and a mismatch fails with a ClassCastException.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * The source argument becomes kind, so it must match the types passed as first and second.
     */
    public MultiTaskCallable(Object first, Object second, int source) {
        this.kind = source;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object call() throws IOException {
        try {
            Object result;
            switch (kind) {
                case 12:
                    String cacheKey = (String) first;
                    JarSpec jarSpec = (JarSpec) second;
                    FileCache fileCache = CacheHolder.cache;
                    String jarUrl = jarSpec.url;
                    String jarHash = jarSpec.hash;
                    // Loads for the same key are serialized on a lock object kept for that key,
                    // while different keys load in parallel.
                    synchronized (fileCache.locks.computeIfAbsent(cacheKey, new ValueExtractor(22))) {
                        result = fileCache.load(cacheKey, jarUrl, jarHash);
                    }
                    return result;
                default:
                    return null;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring checked exceptions.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased, so this cast is never checked. The return type exists only so callers can
        // write "throw rethrow(...)".
        throw (T) thrown;
    }
}
