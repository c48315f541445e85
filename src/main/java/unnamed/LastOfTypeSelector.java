/*
 * An NthSelector whose only behaviour of its own is rendering as ":last-of-type". All three counts
 * go straight to the parent.
 */
package unnamed;

public final class LastOfTypeSelector extends NthSelector {
    public LastOfTypeSelector(int idCount, int elementCount, int classCount) {
        super(idCount, elementCount, classCount);
    }

    @Override
    public final String toString() {
        return ":last-of-type";
    }
}
