/*
 * Maps an object to an int sort key, where the kind fixed at construction chooses both the type
 * the argument is cast to and the field or method that supplies the key. It is meant to be handed
 * to comparator builders that take a ToIntFunction. An argument of the wrong type for its kind
 * fails with ClassCastException. Several kinds read the same field of the same type and so give
 * identical keys.
 */
package unnamed;

import com.tornerix.android.tv.bean.Device;
import com.tornerix.android.tv.bean.Episode;

import java.util.Deque;
import java.util.function.ToIntFunction;

import org.eclipse.jgit.revwalk.FooterLine;

public final class IntKeyFunction implements ToIntFunction {
    /**
     * Selects the branch in applyAsInt; any value outside 0 to 28 falls to the default branch and
     * reads LayoutItem.order.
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
            case 7: {
                return ((Evaluator)t).cost();
            }
            case 8: {
                return ((Device)t).getType();
            }
            case 9: {
                return ((Episode.Rule)t).score();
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
            case 13: {
                return ((PrioritizedTask)t).priority;
            }
            case 14: {
                return ((PrioritizedItem)t).priority;
            }
            case 15: {
                return ((PrioritizedSource)t).priority;
            }
            case 16: {
                return ((IndexedValue)t).index;
            }
            case 17: {
                return ((RankedEntry)t).rank;
            }
            case 18: {
                return ((OrderedNode)t).order;
            }
            case 19: {
                return ((ScoredItem)t).score;
            }
            case 20: {
                // 1 for a negative timestamp, 0 otherwise
                return (((SiteEntry)t).timestamp >= 0L ? 1 : n2) ^ 1;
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
            case 25: {
                // passed first, then failed, then unchecked
                CheckResult result = ((CheckItem)t).result;
                // Results map to keys as follows: passed gives 0, failed keeps n at its initial 1,
                // and a missing result gives 2.
                if (result == null) {
                    n = 2;
                } else if (result.passed) {
                    n = 0;
                }
                return n;
            }
            case 26: {
                return ((SortKey)t).value;
            }
            case 27: {
                return ((QueueEntry)t).count();
            }
            case 28: {
                return ((QueueEntry)t).position;
            }
            default: {
                // Every kind from 29 upward, and any negative kind, lands here.
                return ((LayoutItem)t).order;
            }
        }
    }
}
