/*
 * A Callable that fetches one site. Kind 0 fetches with flag true and wraps the result in a
 * SiteResult. Any other kind fetches with flag false, summarises the site's types under its key
 * and name, and passes that summary through applyCache.
 */
package unnamed;

import java.util.Collections;
import java.util.concurrent.Callable;

public final class SiteLoadTask implements Callable {
    public final int kind;
    public final com.tornerix.android.tv.bean.Site site;

    public SiteLoadTask(com.tornerix.android.tv.bean.Site site, int kind) {
        this.kind = kind;
        this.site = site;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0:
                return SiteResult.create(this.site, SiteHelper.fetchResult(this.site, true));
            default:
                try {
                    return Prefs.applyCache(Prefs.createSummary(this.site.getKey(), this.site.getName(), SiteHelper.fetchResult(this.site, false).getTypes()), CacheStore.getInstance());
                } catch (Throwable e) {
                    return new SourceResult(this.site.getKey(), this.site.getName(), Collections.emptyList(), false, true);
                }
        }
    }
}
