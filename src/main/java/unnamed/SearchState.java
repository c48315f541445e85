package unnamed;

import java.util.ArrayList;

/** A result list of the subtitle search that back brings again: its rows, keyword, page and paging flag. */
public final class SearchState {
    public final ArrayList items;
    public final String keyword;
    public final int page;
    public final boolean hasMore;

    public SearchState(ArrayList items, String keyword, int page, boolean hasMore) {
        this.items = items;
        this.keyword = keyword;
        this.page = page;
        this.hasMore = hasMore;
    }
}
