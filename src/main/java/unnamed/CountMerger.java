/*
 * Adds two boxed counts; a null argument fails when unboxed.
 */
package unnamed;

import java.util.function.BiFunction;

/** Adds counts. */
public final class CountMerger implements BiFunction<Integer, Integer, Integer> {

    @Override
    public Integer apply(Integer a, Integer b) {
        return a + b;
    }
}
