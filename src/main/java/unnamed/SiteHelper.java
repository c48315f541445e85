package unnamed;

import java.util.HashMap;

import com.tornerix.android.tv.bean.Result;
import com.tornerix.android.tv.bean.Site;

/** Calls a site's spider and reads its answers. */
public final class SiteHelper {

    private SiteHelper() {
    }

    /** The site's home: its types, with their filters when filter is set. A spider's error reaches the caller unchecked. */
    public static Result fetchResult(Site site, boolean filter) {
        try {
            return Result.fromJson(site.spider().homeContent(filter));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A page of a site's type. A spider's error reaches the caller. */
    public static Result fetchCategory(String key, String typeId, String pg, boolean filter, HashMap<String, String> ext) throws Exception {
        return Result.fromJson(SiteStore.INSTANCE.getSite(key).spider().categoryContent(typeId, pg, filter, ext));
    }
}
