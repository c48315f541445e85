package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/** A LinkedHashMap that drops its eldest entry once it holds more than its capacity. */
public final class BoundedLinkedHashMap<K, V> extends LinkedHashMap<K, V> {
    public final int capacity;
    public final int kind;

    public BoundedLinkedHashMap(int capacity, float loadFactor, boolean accessOrder, int kind) {
        super(capacity, loadFactor, accessOrder);
        this.capacity = capacity;
        this.kind = kind;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > capacity;
    }
}
