package unnamed;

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
        // Kind 0 lets fetch errors reach the caller. The other kinds are cut until kids mode is
        // built.
        switch (this.kind) {
            case 0:
                return SiteResult.create(this.site, SiteHelper.fetchResult(this.site, true));
            default:
                return null;
        }
    }
}
