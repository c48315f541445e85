/*
 * Looks up the site by key in the shared map at call time and returns the latency that
 * RemoteFetcher.probe reports for its API address.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.Callable;

/** Times a published CMS site's answer (kind 1); -1 when it does not answer. */
public final class SpeedProbe implements Callable<Long> {
    public final int kind;
    public final SubscriptionSyncer syncer;
    public final Map<String, SiteEntry> sites;
    public final String key;

    public SpeedProbe(int kind, SubscriptionSyncer syncer, Map<String, SiteEntry> sites, String key) {
        this.kind = kind;
        this.syncer = syncer;
        this.sites = sites;
        this.key = key;
    }

    @Override
    public Long call() {
        // The key must be in sites when the probe runs; otherwise get gives null and the call
        // throws.
        return RemoteFetcher.probe(sites.get(key).apiUrl(), false).latency;
    }
}
