package unnamed;

import java.util.ArrayList;

/**
 * A channel of a live list: its name, its group and its lines. In live TV's form it is a group of
 * channels with the one chosen in it.
 */
public final class RuleGroup {
    public final String name;
    public final String group;
    public final ArrayList<RuleOption> options = new ArrayList<>();
    public final ArrayList<LiveChannel> channels = new ArrayList<>();
    public int position;

    public RuleGroup(String name, String group) {
        this.name = name;
        this.group = group;
    }

    /** The chosen channel of the group, null when it has none. */
    public LiveChannel current() {
        return channels.isEmpty() ? null : channels.get(Math.min(position, channels.size() - 1));
    }
}
