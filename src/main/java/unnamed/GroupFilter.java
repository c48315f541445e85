package unnamed;

import java.util.List;
import java.util.Map;
import java.util.Set;

/** How the groups of a channel list are laid out: renames, order, hidden, dropped and merged. */
public final class GroupFilter {
    public final Map<String, String> renames;
    public final List<String> order;
    public final List<String> hidden;
    public final Set<String> drops;
    public final Map<String, String> moveTo;

    public GroupFilter(Map<String, String> renames, List<String> order, List<String> hidden, Set<String> drops, Map<String, String> moveTo) {
        this.renames = renames;
        this.order = order;
        this.hidden = hidden;
        this.drops = drops;
        this.moveTo = moveTo;
    }
}
