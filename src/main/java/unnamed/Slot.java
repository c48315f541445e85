/*
 * An immutable holder that pairs an index, an offset and a length with the ChunkSource they belong
 * to.
 */
package unnamed;

public final class Slot {
    public final int index;
    public final int offset;
    public final int length;
    public final ChunkSource source;

    public Slot(int index, int offset, int length, ChunkSource source) {
        this.index = index;
        this.offset = offset;
        this.length = length;
        this.source = source;
    }
}
