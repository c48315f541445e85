package unnamed;

import com.github.catvod.crawler.SpiderDebug;

/** Kind 0: notes in the debug log that a site's search for the keyword failed. */
public final class SearchError {
    public final SearchHost host;
    public final String keyword;
    public final int kind;

    public SearchError(SearchHost host, String keyword, int kind) {
        this.host = host;
        this.keyword = keyword;
        this.kind = kind;
    }

    public void report(Throwable error) {
        SpiderDebug.log("search", "keyword=%s failed: %s", keyword, error);
    }
}
