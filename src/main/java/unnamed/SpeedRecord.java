package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A site's speed tests: when it was last tested, and its last answer times in ms. */
public final class SpeedRecord {
    public long testedAt;
    public List<Long> samples = new ArrayList<>();
}
