/*
 * Flattens a multimap into one read-only stream of key-value entries, walking each key's values
 * before moving on; for {a=[1,2], b=[3]} it yields a=1, a=2, b=3.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Map;
import java.util.Objects;

public final class NestedEntryIterator extends ReadOnlyIterator {
    public final ReadOnlyIterator outerIterator;
    public Object currentKey;
    public ReadOnlyIterator innerIterator;

    public NestedEntryIterator(FixedMultimap multimap) {
        this.outerIterator = multimap.map.entrySet().readOnlyIterator();
        this.currentKey = null;
        this.innerIterator = ReadOnlyIterators.EMPTY;
    }

    @Override
    public final boolean hasNext() {
        return this.innerIterator.hasNext() || this.outerIterator.hasNext();
    }

    @Override
    public final Object next() {
        Map.Entry outerMapEntry;
        // Moves to the next key only when the current values are used up; currentKey stays null
        // until the first call.
        if (!this.innerIterator.hasNext()) {
            outerMapEntry = (Map.Entry) this.outerIterator.next();
            this.currentKey = outerMapEntry.getKey();
            this.innerIterator = ((ValueCollection) outerMapEntry.getValue()).readOnlyIterator();
        }

        Object key = this.currentKey;
        Objects.requireNonNull(key);
        // The entries are immutable, so setValue on them throws UnsupportedOperationException.
        return new AbstractMap.SimpleImmutableEntry<>(key, this.innerIterator.next());
    }
}
