package unnamed;

import java.util.function.ToLongFunction;

/** A site's latency as a sort key (kinds 8 and 9); a site that did not answer sorts last. */
public final class LongKeyFunction implements ToLongFunction<SiteEntry> {
    public final int kind;

    public LongKeyFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public long applyAsLong(SiteEntry site) {
        return site.latency < 0 ? Long.MAX_VALUE : site.latency;
    }
}
