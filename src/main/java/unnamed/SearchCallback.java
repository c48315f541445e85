package unnamed;

import com.tornerix.android.tv.App;
import com.tornerix.android.tv.bean.Result;
import com.tornerix.android.tv.bean.Site;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * With a keyword, kind 0 asks one site's spider for it. With the subtitle search, it takes an
 * answer on the main thread: 0 a zip's failure, 1 a page of results, 2 a search's failure, 5 the
 * files of a zip.
 */
public final class SearchCallback {
    public final String keyword;
    public final SearchOptions options;
    public final SubtitleSearchFragment fragment;
    public final int kind;

    public SearchCallback(String keyword, SearchOptions options, int kind) {
        this.keyword = keyword;
        this.options = options;
        this.kind = kind;
        this.fragment = null;
    }

    public SearchCallback(SubtitleSearchFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
        this.keyword = null;
        this.options = null;
    }

    public Result search(Site site) throws Exception {
        // In kids mode only videos of allowed types and the built-in kids titles stay.
        return CacheStore.getInstance().filterVods(site.getKey(), Result.fromJson(site.spider().searchContent(keyword, options.quick)));
    }

    /** Takes the answer on the main thread, unless a later request (a new requestId) made request {@code id} stale. */
    public void postIfCurrent(int id, AtomicInteger requestId, Object value) {
        App.post(() -> {
            if (id == requestId.get()) accept(value);
        });
    }

    public void accept(Object value) {
        switch (kind) {
            case 1: {
                SearchState found = (SearchState) value;
                ArrayList items = (ArrayList) fragment.adapter.items;
                int start = items.size();
                items.addAll(found.items);
                fragment.adapter.notifyItemRangeInserted(start, found.items.size());
                fragment.page += found.page;
                fragment.pager.setHasMore(found.hasMore);
                fragment.hideProgress(items.isEmpty());
                return;
            }
            case 5:
                fragment.showList((List) value);
                return;
            default:
                fragment.pager.setHasMore(fragment.pager.hasMore);
                fragment.onSearchError((Exception) value);
        }
    }
}
