/*
 * Passes only strings that are neither null nor empty, dropping entries that a mapper turned into
 * null.
 */
package unnamed;

import java.util.function.Predicate;

/** Kind 1: keeps the credentials that were found. */
public final class ProxyEntryFilter implements Predicate<String> {
    public final int kind;

    public ProxyEntryFilter(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean test(String value) {
        return value != null && !value.isEmpty();
    }
}
