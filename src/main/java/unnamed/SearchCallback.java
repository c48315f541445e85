package unnamed;

import com.tornerix.android.tv.bean.Result;
import com.tornerix.android.tv.bean.Site;

/** Kind 0: asks one site's spider for the keyword. */
public final class SearchCallback {
    public final String keyword;
    public final SearchOptions options;
    public final int kind;

    public SearchCallback(String keyword, SearchOptions options, int kind) {
        this.keyword = keyword;
        this.options = options;
        this.kind = kind;
    }

    public Result search(Site site) throws Exception {
        // In kids mode only videos of allowed types and the built-in kids titles stay.
        return CacheStore.getInstance().filterVods(site.getKey(), Result.fromJson(site.spider().searchContent(keyword, options.quick)));
    }
}
