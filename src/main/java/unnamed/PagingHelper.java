package unnamed;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when the list scrolls to its last rows, while there is more and no page
 * is loading: its callback's onQueryTextSubmit starts the load.
 */
public final class PagingHelper extends RecyclerView.OnScrollListener {
    public final MultiCallback callback;
    public boolean hasMore = true;
    public boolean loading;
    public int page = 1;
    /** Whether a next page may be asked for now. */
    public boolean enabled = true;

    public PagingHelper(MultiCallback callback) {
        this.callback = callback;
    }

    /** A page came (or paging is reset): more may follow only when {@code hasMore}. */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        this.loading = false;
        this.enabled = hasMore;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (!enabled || manager == null || manager.findLastVisibleItemPosition() < manager.getItemCount() - 3) return;
        if (callback.onQueryTextSubmit(null)) {
            loading = true;
            enabled = false;
        }
    }
}
