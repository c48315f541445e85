/*
 * Runs one step of the kids-source setup screen, chosen by mode. Mode 0 resubmits itself through
 * App.execute as mode 1. Mode 1 probes every non-empty site in parallel, posts each result in turn
 * and then posts mode 2, which clears the loading flag and shows how many sources returned items.
 * Mode 3 refreshes the list, mode 4 finishes the activity, and any other mode applies the
 * selection.
 */
package unnamed;

import com.tornerix.android.tv.App;
import com.tornerix.android.tv.bean.Site;
import com.tornerix.android.tv.ui.activity.KidsSetupActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.eldertv.tv.R;

public final class KidsSourceLoader implements Runnable {
    public final KidsSetupActivity activity;
    public final int mode;

    public KidsSourceLoader(KidsSetupActivity kidsSetupActivity, int mode) {
        this.mode = mode;
        this.activity = kidsSetupActivity;
    }

    @Override
    public final void run() {
        KidsSetupActivity kidsSetupActivity = this.activity;
        switch (this.mode) {
            case 0:
                {
                    App.execute(new KidsSourceLoader(kidsSetupActivity, 1));
                    return;
                }
            case 1:
                {
                    // Empty sites are skipped, so they are neither probed nor reported.
                    ArrayList sites = new ArrayList();
                    for (Site site : SiteStore.INSTANCE.getSites()) {
                        if (!site.isEmpty()) {
                            sites.add(site);
                        }
                    }
                    // Probe every site in parallel, at most six at a time.
                    ExecutorService pool = Executors.newFixedThreadPool(Math.max(1, Math.min(6, sites.size())));
                    // Futures are added in the same order as sites, so index i pairs each future
                    // with its site in the loop below.
                    ArrayList futures = new ArrayList();
                    for (Site site : (ArrayList<Site>) sites) {
                        futures.add(pool.submit(new SiteLoadTask(site, 1)));
                    }
                    ArrayList results = new ArrayList();
                    try {
                        for (int i = 0; i < futures.size(); i++) {
                            Site site = (Site) sites.get(i);
                            SourceResult result;
                            try {
                                // Each wait is capped at 8000 ms from the moment that get starts.
                                // A timeout, an interruption or a failed task cancels the probe
                                // and substitutes an empty result for that site, so every site
                                // still gets exactly one result.
                                result = (SourceResult) ((Future) futures.get(i)).get(8000L, TimeUnit.MILLISECONDS);
                            } catch (Exception e) {
                                ((Future) futures.get(i)).cancel(true);
                                result = new SourceResult(site.getKey(), site.getName(), Collections.emptyList(), false, true);
                            }
                            results.add(result);
                            App.post(new SourceResultTask(kidsSetupActivity, result, 1));
                        }
                    } finally {
                        // In a finally block so that probes still running are stopped even if the
                        // loop throws.
                        pool.shutdownNow();
                    }
                    // Mode 2 is queued only after every per-site result has been posted.
                    App.post(new KidsSourceLoader(kidsSetupActivity, 2));
                    return;
                }
            case 2:
                // The flag is cleared before the finishing check, so it is reset even when the
                // screen is closing.
                kidsSetupActivity.loading = false;
                if (kidsSetupActivity.isFinishing() || kidsSetupActivity.statusView == null) {
                    return;
                }
                // Counts sources with at least one item. For example, 3 of 5 sources with items
                // shows kids_sources_done formatted with 3, while 0 shows kids_sources_none.
                int count = 0;
                for (SourceResult result : kidsSetupActivity.sourceResults.values()) {
                    if (!result.items.isEmpty()) {
                        count++;
                    }
                }
                kidsSetupActivity.statusView.setText(count == 0 ? kidsSetupActivity.getString(R.string.kids_sources_none) : kidsSetupActivity.getString(R.string.kids_sources_done, count));
                return;
            case 3:
                {
                    kidsSetupActivity.refreshSourceList();
                    return;
                }
            case 4:
                kidsSetupActivity.finish();
                return;
            default:
                {
                    kidsSetupActivity.applySelection();
                    return;
                }
        }
    }
}
