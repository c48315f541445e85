package unnamed;

import java.util.function.ToLongFunction;

/** A site key's last speed test time (kind 0), so sites never or longest ago tested come first. */
public final class SpeedComparator implements ToLongFunction<String> {
    public final SpeedHistory history;
    public final int kind;

    public SpeedComparator(SpeedHistory history, int kind) {
        this.history = history;
        this.kind = kind;
    }

    @Override
    public long applyAsLong(String key) {
        SpeedRecord record = history.records.get(key);
        return record == null ? 0L : record.testedAt;
    }
}
