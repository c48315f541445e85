package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What checking a source found: whether it works, why not, how long the check took, its type
 * ("config", "depot", "m3u", "txt", "maccms"), and its counts: sites by kind, depot entries,
 * channels, lines tried and working, categories, and the links it lists.
 */
public final class CheckResult {
    public boolean ok;
    public String message = "";
    public long elapsedMs;
    public String type = "";
    public int count;
    public int depotCount;
    public int channelCount;
    public int validCount;
    public int tried;
    public int typeCount;
    public boolean channelListOnly;
    public final Map<String, Integer> typeCounts = new LinkedHashMap<>();
    public final List<LinkItem> links = new ArrayList<>();

    /** A failed check. */
    public static CheckResult of(long elapsedMs, String message) {
        CheckResult result = new CheckResult();
        result.elapsedMs = elapsedMs;
        result.message = message;
        return result;
    }
}
