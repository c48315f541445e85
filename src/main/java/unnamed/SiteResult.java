package unnamed;

import com.tornerix.android.tv.bean.Result;
import com.tornerix.android.tv.bean.Site;

/** A site with the home its spider gave; in kids mode only the types the parent allowed stay. */
public final class SiteResult {
    public final Site site;
    public final Result result;

    private SiteResult(Site site, Result result) {
        this.site = site;
        this.result = result;
    }

    public static SiteResult create(Site site, Result result) {
        return new SiteResult(site, CacheStore.getInstance().filterCategories(site.getKey(), result));
    }
}
