/*
 * Process-wide map whose entries vanish once their key is garbage-collected; single calls are
 * synchronized, but iteration must lock the map.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/** A thread-safe weak cache. */
public abstract class SynchronizedWeakCache {

    public static final Map cache = Collections.synchronizedMap(new WeakHashMap<>());
}
