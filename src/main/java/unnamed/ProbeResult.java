package unnamed;

import java.util.Collection;

/** What probing a CMS site found: its latency in ms (-1 when it did not answer) and the words of its catalogue. */
public final class ProbeResult {
    public final long latency;
    public final Collection<String> tokens;

    public ProbeResult(long latency, Collection<String> tokens) {
        this.latency = latency;
        this.tokens = tokens;
    }
}
