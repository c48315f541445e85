package unnamed;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.function.ToIntFunction;

/**
 * Mode decides how source is cast; a mode paired with the wrong source type fails with
 * ClassCastException. Modes 1 (subtitles) and the default (content types) stay cut until their
 * screens are built.
 */
public final class SortKeyFunction implements ToIntFunction {
    public final int mode;
    public final Object source;

    @Override
    public final int applyAsInt(Object obj) {
        switch (this.mode) {
            case 0:
                // The size is negated so larger groups sort first in ascending order.
                return -((List) ((LinkedHashMap) this.source).get((String) obj)).size();
            case 2:
                // Keys present in the set sort before all others.
                return ((LinkedHashSet) this.source).contains(((SiteEntry) obj).key) ? 0 : 1;
            default:
                throw new IllegalArgumentException("mode " + mode);
        }
    }

    public SortKeyFunction(int mode, Serializable serializable) {
        this.mode = mode;
        this.source = serializable;
    }
}
