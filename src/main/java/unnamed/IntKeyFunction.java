/*
 * Maps an object to an int sort key, where the kind fixed at construction chooses both the type
 * the argument is cast to and the field or method that supplies the key. It is meant to be handed
 * to comparator builders that take a ToIntFunction. An argument of the wrong type for its kind
 * fails with ClassCastException. Several kinds read the same field of the same type and so give
 * identical keys.
 */
package unnamed;

import java.util.Deque;
import java.util.function.ToIntFunction;

import org.eclipse.jgit.revwalk.FooterLine;

public final class IntKeyFunction implements ToIntFunction {
    /**
     * Selects the branch in applyAsInt. The kinds of screens not built yet (7–9, 13–19, 25–28 and
     * the default, LayoutItem.order) stay cut until they are; another kind throws.
     */
    public final int kind;

    public IntKeyFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final int applyAsInt(Object t) {
        // n is the default result for kind 25, a failed check, and n2 is the zero that kind 20
        // uses.
        int n = 1;
        int n2 = 0;
        switch (this.kind) {
            case 0: {
                // Negated so that an ascending comparison puts the heaviest group first: weight 7
                // gives key -7, which sorts ahead of weight 3's key -3. Integer.MIN_VALUE stays
                // unchanged when negated.
                return -((ChannelGroup)t).weight;
            }
            case 1: {
                return ((ChannelGroup)t).order;
            }
            case 2: {
                return ((ChannelGroup)t).order;
            }
            case 3: {
                return -((ChannelItem)t).weight;
            }
            case 4: {
                return ((ChannelItem)t).order;
            }
            case 5: {
                return ((ChannelItem)t).order;
            }
            case 6: {
                return ((FooterLine)t).getEndOffset();
            }
            case 10: {
                return -((ChannelItem)t).weight;
            }
            case 11: {
                return ((ChannelItem)t).order;
            }
            case 12: {
                return ((ChannelItem)t).order;
            }
            case 20: {
                // 1 for a negative latency (no answer), 0 otherwise
                return (((SiteEntry)t).latency >= 0L ? 1 : n2) ^ 1;
            }
            case 21: {
                return ((SiteEntry)t).order;
            }
            case 22: {
                return ((SiteEntry)t).order;
            }
            case 23: {
                return ((SiteEntry)t).order;
            }
            case 24: {
                // Larger deques get smaller keys, so ascending order puts the fullest deque first.
                return -((Deque)t).size();
            }
            default:
                throw new IllegalArgumentException("kind " + kind);
        }
    }
}
