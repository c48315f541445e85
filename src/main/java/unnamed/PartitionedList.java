/*
 * Read-only list view that splits a source list into consecutive chunks of chunkSize elements,
 * with only the last chunk possibly shorter. Each chunk is a subList of the source, so no elements
 * are copied.
 */
package unnamed;

import java.math.RoundingMode;
import java.util.AbstractList;
import java.util.List;

public class PartitionedList
extends AbstractList {
    public final List source;
    public final int chunkSize;

    public PartitionedList(List list, int n) {
        this.source = list;
        this.chunkSize = n;
    }

    @Override
    public final Object get(int n) {
        Checks.checkElementIndex(n, this.size());
        int n2 = this.chunkSize;
        // With 10 elements in chunks of 3 there are 4 chunks; get(3) starts at 9 and ends at
        // min(12, 10) = 10, giving a one-element chunk.
        int n3 = n * n2;
        List list = this.source;
        return list.subList(n3, Math.min(n2 + n3, list.size()));
    }

    @Override
    public final boolean isEmpty() {
        // Agrees with size being zero whenever the source is empty.
        return this.source.isEmpty();
    }

    @Override
    public final int size() {
        int size = this.source.size();
        RoundingMode mode = RoundingMode.CEILING;
        return MathUtil.ceilDiv(size, this.chunkSize);
    }
}
