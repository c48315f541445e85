/*
 * Single-method contract that turns a TextSplitter and a character sequence into an Iterator.
 */
package unnamed;

import java.util.Iterator;

public interface SplitStrategy {
    Iterator splitIterator(TextSplitter aSplitter, CharSequence aSequence);
}
