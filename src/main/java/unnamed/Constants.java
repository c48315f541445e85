/*
 * Holds a shared two-element array of long sentinel values.
 */
package unnamed;

public abstract class Constants {
    public static final long[] SENTINELS = {-9187201950435737345L, -1L};
    static {
        new MutableHashTable(0);
    }
}
