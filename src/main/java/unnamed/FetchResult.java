package unnamed;

import java.util.List;

/** A probed live list: its channel count (-1 when it could not be read) and its channels. */
public final class FetchResult {
    public final int code;
    public final List<RuleGroup> rules;

    public FetchResult(int code, List<RuleGroup> rules) {
        this.code = code;
        this.rules = rules;
    }
}
