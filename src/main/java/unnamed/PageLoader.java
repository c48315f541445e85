package unnamed;

import com.tornerix.android.tv.App;
import com.tornerix.android.tv.bean.Result;
import com.tornerix.android.tv.bean.Site;

import java.util.HashMap;

/** Loads a type's list page by page in the background, filtered in kids mode, and hands each page to the list's callback. */
public final class PageLoader {
    public final VodListFragment fragment;
    public final ResultCallback callback;
    public int page = 1;
    public boolean hasMore;
    public boolean loading;

    public PageLoader(VodListFragment fragment) {
        this.fragment = fragment;
        this.callback = new MultiCallback(fragment, 0);
    }

    public void load() {
        loading = true;
        Site site = SiteStore.INSTANCE.getSite(fragment.arguments.getString("key"));
        String typeId = fragment.arguments.getString("typeId");
        String pg = String.valueOf(page);
        App.execute(() -> {
            Result result;
            try {
                result = CacheStore.getInstance().filterCategoryPage(site.getKey(), typeId, Result.fromJson(site.spider().categoryContent(typeId, pg, true, new HashMap<>())));
            } catch (Exception e) {
                result = Result.empty();
            }
            Result loaded = result;
            App.post(() -> callback.onResult(loaded));
        });
    }

    /** Keeps the page's videos; more pages follow while the page count says so, or while pages come back full when it says nothing. */
    public void onLoaded(Result result) {
        loading = false;
        fragment.items.addAll(result.getList());
        Integer count = result.getPageCount();
        hasMore = count != null ? page < count : !result.getList().isEmpty();
    }

    public void loadMore() {
        if (loading || !hasMore) return;
        page++;
        load();
    }
}
