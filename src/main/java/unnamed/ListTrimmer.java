package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Fills the selection of an aggregation from ranked lists. */
public final class ListTrimmer {

    private ListTrimmer() {
    }

    /** Moves entries of {@code from}, in order, to {@code to} until it holds {@code target}; entries already there are skipped. */
    public static <T> void fill(int target, List<T> from, List<T> to) {
        for (T item : from) {
            if (to.size() >= target) return;
            if (!to.contains(item)) to.add(item);
        }
    }

    /** The first entries of the list that the site limit allows. */
    public static <T> List<T> trimmed(List<T> list, Limits limits) {
        return new ArrayList<>(list.subList(0, Math.min(list.size(), limits.maxSites)));
    }
}
