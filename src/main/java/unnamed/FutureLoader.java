package unnamed;

import com.tornerix.android.tv.bean.Site;

/** One site's part of a search, run when asked for. */
public final class FutureLoader {
    public final Site site;
    public final SearchCallback call;

    public FutureLoader(Site site, SearchCallback call) {
        this.site = site;
        this.call = call;
    }

    public Object get() throws Exception {
        return SiteResult.create(site, call.search(site));
    }
}
