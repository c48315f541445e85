package unnamed;

import com.tornerix.android.tv.bean.Result;
import com.tornerix.android.tv.bean.Site;

/** A site with the home its spider gave. */
public final class SiteResult {
    public final Site site;
    public final Result result;

    private SiteResult(Site site, Result result) {
        this.site = site;
        this.result = result;
    }

    public static SiteResult create(Site site, Result result) {
        return new SiteResult(site, result);
    }
}
