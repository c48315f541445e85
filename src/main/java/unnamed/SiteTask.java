package unnamed;

import java.util.ArrayList;
import java.util.Collections;

/** Probes a CMS site of an aggregation (kind 1): its latency, its catalogue's words and their signature. */
public final class SiteTask implements Runnable {
    public final SubscriptionSyncer syncer;
    public final SiteEntry source;
    public final int kind;

    public SiteTask(SubscriptionSyncer syncer, SiteEntry source, int kind) {
        this.syncer = syncer;
        this.source = source;
        this.kind = kind;
    }

    @Override
    public void run() {
        ProbeResult result = RemoteFetcher.probe(source.apiUrl(), true);
        source.latency = result.latency;
        source.tokens = result.tokens;
        // Sites that list the same catalogue share a signature; a site with no words keeps its key.
        if (!result.tokens.isEmpty()) {
            ArrayList<String> words = new ArrayList<>(result.tokens);
            Collections.sort(words);
            source.signature = ListUtil.hash(String.join("\n", words));
        }
    }
}
