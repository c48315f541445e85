/*
 * Subclass of StateModel that passes all constructor arguments through unchanged and adds three
 * public static int tables. Each entry of the first two tables is built by
 * SourceLoader.packNibbles from eight arguments. None of the tables is passed to the superclass
 * here.
 */
package unnamed;

public final class DfaTransitions extends StateModel {

    /**
     * 32 entries. The first sixteen calls pass mostly zeros, and the last sixteen pass 1 for all
     * eight arguments. The final modifier fixes only the array reference, so any code can still
     * write to the elements.
     */
    public static final int[] TRANSITION_TABLE = {
            SourceLoader.packNibbles(1, 0, 0, 0, 0, 0, 0, 0),
            SourceLoader.packNibbles(0, 0, 0, 0, 0, 0, 0, 0),
            SourceLoader.packNibbles(0, 0, 0, 0, 0, 0, 0, 0),
            SourceLoader.packNibbles(0, 0, 0, 1, 0, 0, 0, 0),
            SourceLoader.packNibbles(0, 0, 0, 0, 0, 0, 0, 0),
            SourceLoader.packNibbles(0, 0, 0, 0, 0, 0, 0, 0),
            SourceLoader.packNibbles(0, 0, 0, 0, 0, 0, 0, 0),
            SourceLoader.packNibbles(0, 0, 0, 0, 0, 0, 0, 0),
            SourceLoader.packNibbles(0, 0, 0, 0, 0, 0, 0, 0),
            SourceLoader.packNibbles(0, 0, 0, 0, 0, 0, 0, 0),
            SourceLoader.packNibbles(0, 0, 0, 0, 0, 0, 0, 0),
            SourceLoader.packNibbles(0, 0, 0, 0, 0, 0, 0, 0),
            SourceLoader.packNibbles(0, 0, 0, 0, 0, 0, 0, 0),
            SourceLoader.packNibbles(0, 0, 0, 0, 0, 0, 0, 0),
            SourceLoader.packNibbles(0, 0, 0, 0, 0, 0, 0, 0),
            SourceLoader.packNibbles(0, 0, 0, 4, 0, 5, 2, 0),
            SourceLoader.packNibbles(1, 1, 1, 1, 1, 1, 1, 1),
            SourceLoader.packNibbles(1, 1, 1, 1, 1, 1, 1, 1),
            SourceLoader.packNibbles(1, 1, 1, 1, 1, 1, 1, 1),
            SourceLoader.packNibbles(1, 1, 1, 1, 1, 1, 1, 1),
            SourceLoader.packNibbles(1, 1, 1, 1, 1, 1, 1, 1),
            SourceLoader.packNibbles(1, 1, 1, 1, 1, 1, 1, 1),
            SourceLoader.packNibbles(1, 1, 1, 1, 1, 1, 1, 1),
            SourceLoader.packNibbles(1, 1, 1, 1, 1, 1, 1, 1),
            SourceLoader.packNibbles(1, 1, 1, 1, 1, 1, 1, 1),
            SourceLoader.packNibbles(1, 1, 1, 1, 1, 1, 1, 1),
            SourceLoader.packNibbles(1, 1, 1, 1, 1, 1, 1, 1),
            SourceLoader.packNibbles(1, 1, 1, 1, 1, 1, 1, 1),
            SourceLoader.packNibbles(1, 1, 1, 1, 1, 1, 1, 1),
            SourceLoader.packNibbles(1, 1, 1, 1, 1, 1, 1, 1),
            SourceLoader.packNibbles(1, 1, 1, 1, 1, 1, 1, 1),
            SourceLoader.packNibbles(1, 1, 1, 1, 1, 1, 1, 1)
    };

    /**
     * Six entries, the same length as ZERO_TABLE.
     */
    public static final int[] EXPECTED_TABLE = {
            SourceLoader.packNibbles(0, 1, 3, 0, 0, 0, 1, 1),
            SourceLoader.packNibbles(1, 1, 1, 1, 2, 2, 2, 2),
            SourceLoader.packNibbles(2, 2, 1, 1, 0, 0, 4, 1),
            SourceLoader.packNibbles(5, 1, 6, 1, 5, 5, 4, 1),
            SourceLoader.packNibbles(4, 1, 4, 4, 4, 1, 4, 1),
            SourceLoader.packNibbles(4, 2, 0, 0, 0, 0, 0, 0)
    };

    /**
     * Six zeros, matching the six entries of EXPECTED_TABLE.
     */
    public static final int[] ZERO_TABLE = {0, 0, 0, 0, 0, 0};

    /**
     * Adds no state and no checks; every argument goes to StateModel as given.
     */
    public DfaTransitions(SourceLoader initialTable, int initialTablePos,
                          SourceLoader subTable, int[] stateBias, String name) {
        super(initialTable, initialTablePos, subTable, stateBias, name);
    }
}
