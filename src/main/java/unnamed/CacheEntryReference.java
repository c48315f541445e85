/*
 * Binds a referent, weight and owning CacheEntry to a reference queue by passing each argument
 * unchanged to ValueReference.
 */
package unnamed;

import java.lang.ref.ReferenceQueue;

public final class CacheEntryReference extends ValueReference {

    public CacheEntryReference(ReferenceQueue referenceQueue, Object referent, int weight,
        CacheEntry entry) {
        super(referenceQueue, referent, weight, entry);
    }
}
