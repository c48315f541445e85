package unnamed;

import com.tornerix.android.tv.App;
import com.tornerix.android.tv.bean.Site;

import java.util.List;

/**
 * Searches each of its sites in the background (TaskRunnable 6); every site's answer reaches the
 * callback on the main thread, and every failure reaches fail.
 */
public final class SearchHost {
    public final List<Site> sites;
    public final ResultCallback callback;
    public final Runnable onFailure;
    private SearchError error;

    public SearchHost(List<Site> sites, ResultCallback callback, Runnable onFailure) {
        this.sites = sites;
        this.callback = callback;
        this.onFailure = onFailure;
    }

    public void search(SearchCallback call, SearchError error) {
        this.error = error;
        for (Site site : sites) App.execute(new TaskRunnable(6, this, new FutureLoader(site, call), callback));
    }

    public void fail(Throwable th) {
        error.report(th);
        onFailure.run();
    }
}
