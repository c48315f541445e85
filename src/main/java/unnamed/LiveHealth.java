package unnamed;

import com.google.gson.reflect.TypeToken;
import com.tornerix.android.tv.App;

import java.util.HashMap;
import java.util.Map;

/**
 * How the live lines played, by address (live-health.json of the aggregate store). A line is dead
 * after three failures since it last played; a channel is down when all its lines are dead. The
 * checker is the lock of its stats.
 */
public final class LiveHealth {

    private static LiveHealth checker;

    private final java.io.File dir = AggregateHub.storage().dir;
    public Map<String, LineStats> stats = new HashMap<>();

    public static synchronized LiveHealth checker() {
        if (checker == null || !checker.dir.equals(AggregateHub.storage().dir)) {
            checker = new LiveHealth();
            String text = AggregateHub.storage().readText("live-health.json");
            Map<String, LineStats> stored = text == null ? null : App.instance.gson.fromJson(text, new TypeToken<HashMap<String, LineStats>>() {}.getType());
            if (stored != null) checker.stats = stored;
        }
        return checker;
    }

    public synchronized boolean isLineDead(String url) {
        LineStats line = stats.get(url);
        return line != null && line.failCount >= 3 && line.lastFail > line.lastOk;
    }

    public boolean isChannelDown(LiveChannel channel) {
        if (channel.lines.isEmpty()) return false;
        for (ChannelLine line : channel.lines) if (!isLineDead(line.url)) return false;
        return true;
    }
}
