/*
 * Holds a pair whose two lists start as the same immutable empty list; volatile makes a replaced
 * pair visible to all threads.
 */
package unnamed;

import java.util.Collections;

public abstract class EmptyListHolder {
    public static volatile ListPair value;

    static {
        ListPair pair = new ListPair();
        pair.second = pair.first = Collections.EMPTY_LIST;
        value = pair;
    }
}
