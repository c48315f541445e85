package unnamed;

import java.util.Collections;
import java.util.List;

/** A page of the catalogue from one backend, and whether more pages follow. */
public final class PageResult {
    public final String sourceId;
    public final List<VodItem> items;
    public final boolean hasMore;

    public PageResult(String sourceId, List<VodItem> items, boolean hasMore) {
        this.sourceId = sourceId;
        this.items = items;
        this.hasMore = hasMore;
    }

    public static PageResult empty(String sourceId) {
        return new PageResult(sourceId, Collections.emptyList(), false);
    }
}
