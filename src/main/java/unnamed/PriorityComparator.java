/*
 * A ChannelComparator that adds nothing beyond passing its range to the superclass.
 */
package unnamed;

public final class PriorityComparator extends ChannelComparator {
    public PriorityComparator(int range) {
        super(range);
    }
}
