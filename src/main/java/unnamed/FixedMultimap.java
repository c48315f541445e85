/*
 * Provides a read-only multimap backed by a FixedMap and a size fixed at construction. Every
 * mutating entry point, clear and remove, throws UnsupportedOperationException. Key and map views
 * delegate straight to the backing map, while entries and iteration go through wrapper types built
 * on this instance. The createAsMap and createKeySet factories throw AssertionError because asMap
 * and keySet are overridden here and never ask the parent to build those views.
 */
package unnamed;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class FixedMultimap extends BaseMultimap implements Serializable {
    final transient FixedMap map;
    /**
     * Total entry count, supplied by the caller and returned unchanged by size(); it is never
     * recomputed from the map.
     */
    final transient int size;

    public FixedMultimap(CompactFixedMap map, int size2) {
        super(0);
        this.map = map;
        this.size = size2;
    }

    @Override
    public final Collection values() {
        return (FixedCollection) super.values();
    }

    @Override
    public Map asMap() {
        return getMap();
    }

    @Override
    public final void clear() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean containsEntry(Object key) {
        // A null key short-circuits to false before the parent's lookup runs.
        return key != null && super.containsEntry(key);
    }

    @Override
    public final Map createAsMap() {
        throw new AssertionError("should never be called");
    }

    @Override
    public final Collection entries() {
        return new EntryCollection(this);
    }

    @Override
    public final Set createKeySet() {
        throw new AssertionError("unreachable");
    }

    @Override
    public final Iterator entryIterator() {
        return new NestedEntryIterator(this);
    }

    public FixedMap getMap() {
        return this.map;
    }

    public final FixedSet keySetView() {
        return this.map.keySet();
    }

    @Override
    public final Set keySet() {
        return this.map.keySet();
    }

    @Override
    public final boolean remove(Object key, Object value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final int size() {
        return this.size;
    }
}
