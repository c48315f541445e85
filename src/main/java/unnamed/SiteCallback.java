package unnamed;

import com.tornerix.android.tv.bean.Site;

/** A screen that takes the site picked in the site picker. */
public interface SiteCallback {
    void setSite(Site site);
}
