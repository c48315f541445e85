/*
 * A live view over MapStorage that acts as its entry set when mode is 0 and as its key set
 * otherwise. Size, emptiness, clear and iteration go straight to the storage, with iteration using
 * a MapIterator built with kind 0 or 1. Lookups find a key with indexOf. For entries, they also
 * compare the value stored at that index using Normalizer.equal. Adding is unsupported. remove,
 * removeAll and retainAll call checkWritable on the storage first, and the bulk forms then defer
 * to the superclass.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public final class MapView extends ViewCollection {
    public final MapStorage map;
    /**
     * 0 selects entry behavior and any other value selects key behavior.
     */
    public final int mode;

    public MapView(MapStorage storage, int mode) {
        super(0);
        this.mode = mode;
        this.map = storage;
    }

    @Override
    public final int getSize() {
        switch (this.mode) {
            case 0:
                return this.map.count;
            default:
                return this.map.count;
        }
    }

    @Override
    public final boolean add(Object obj) {
        switch (this.mode) {
            case 0:
                ((Map.Entry) obj).getClass();
                throw new UnsupportedOperationException();
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public final boolean addAll(Collection collection) {
        int i = this.mode;
        collection.getClass();
        switch (i) {
            case 0:
                throw new UnsupportedOperationException();
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public final void clear() {
        switch (this.mode) {
            case 0:
                this.map.clear();
                return;
            default:
                this.map.clear();
                return;
        }
    }

    @Override
    public final boolean contains(Object obj) {
        switch (this.mode) {
            case 0:
                // An entry matches only if its key is present and the values are equal. With
                // storage {a→1}, the entry (a,1) is contained, but (a,2) and (b,1) are not.
                if (!(obj instanceof Map.Entry)) {
                    return false;
                }
                Map.Entry entry = (Map.Entry) obj;
                MapStorage mapStorage = this.map;
                mapStorage.getClass();
                int indexOf = mapStorage.indexOf(entry.getKey());
                if (indexOf < 0) {
                    return false;
                }
                Object[] objArr = mapStorage.values;
                objArr.getClass();
                return Normalizer.equal(objArr[indexOf], entry.getValue());
            default:
                // In key mode, membership is a plain key lookup.
                return this.map.containsKey(obj);
        }
    }

    @Override
    public boolean containsAll(Collection collection) {
        switch (this.mode) {
            case 0:
                collection.getClass();
                // In entry mode, the whole check is handed to the storage instead of testing each
                // element here.
                return this.map.containsAllEntries(collection);
            default:
                return super.containsAll(collection);
        }
    }

    @Override
    public final boolean isEmpty() {
        switch (this.mode) {
            case 0:
                return this.map.isEmpty();
            default:
                return this.map.isEmpty();
        }
    }

    @Override
    public final Iterator iterator() {
        switch (this.mode) {
            case 0:
                this.map.getClass();
                return new MapIterator(this.map, 0);
            default:
                this.map.getClass();
                // Any mode other than 0 iterates with kind 1.
                return new MapIterator(this.map, 1);
        }
    }

    @Override
    public final boolean remove(Object obj) {
        switch (this.mode) {
            case 0:
                if (obj instanceof Map.Entry) {
                    Map.Entry entry = (Map.Entry) obj;
                    MapStorage mapStorage = this.map;
                    mapStorage.getClass();
                    // The writability check runs before the lookup, so it applies even when
                    // nothing would be removed.
                    mapStorage.checkWritable();
                    int indexOf = mapStorage.indexOf(entry.getKey());
                    if (indexOf >= 0) {
                        Object[] objArr = mapStorage.values;
                        objArr.getClass();
                        // The mapping is removed only when the value also matches. Removing (a,2)
                        // from {a→1} returns false and keeps the mapping.
                        if (Normalizer.equal(objArr[indexOf], entry.getValue())) {
                            mapStorage.removeAt(indexOf);
                            return true;
                        }
                    }
                }
                return false;
            default:
                this.map.checkWritable();
                int indexOf2 = this.map.indexOf(obj);
                if (indexOf2 < 0) {
                    return false;
                }
                this.map.removeAt(indexOf2);
                return true;
        }
    }

    @Override
    public final boolean removeAll(Collection collection) {
        int i = this.mode;
        MapStorage mapStorage = this.map;
        collection.getClass();
        switch (i) {
            case 0:
                mapStorage.checkWritable();
                // Both modes check writability and then leave the element-by-element removal to
                // the superclass.
                return super.removeAll(collection);
            default:
                mapStorage.checkWritable();
                return super.removeAll(collection);
        }
    }

    @Override
    public final boolean retainAll(Collection collection) {
        int i = this.mode;
        MapStorage mapStorage = this.map;
        collection.getClass();
        switch (i) {
            case 0:
                mapStorage.checkWritable();
                // Retention follows the same order: check writability first, then let the
                // superclass do the work.
                return super.retainAll(collection);
            default:
                mapStorage.checkWritable();
                return super.retainAll(collection);
        }
    }
}
