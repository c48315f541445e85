package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Which live lists are used (pref live_mode): 0 the live config's when one is set, else the VOD
 * config's; 1 both; 2 the VOD config's only.
 */
public final class LiveSources {

    private LiveSources() {
    }

    public static List<LiveSource> select(int mode, boolean noLiveConfig, List<?> lives, List<?> extra) {
        List<LiveSource> selected = new ArrayList<>();
        // Both lists hold LiveSources; they come typed loosely from Kotlin.
        if (mode == 2 || mode == 0 && noLiveConfig) {
            for (Object live : extra) selected.add((LiveSource) live);
        } else {
            for (Object live : lives) selected.add((LiveSource) live);
            if (mode == 1) for (Object live : extra) selected.add((LiveSource) live);
        }
        return selected;
    }
}
