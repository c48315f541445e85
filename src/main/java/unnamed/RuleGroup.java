package unnamed;

import java.util.ArrayList;

/** A channel of a live list: its name, its group and its lines. */
public final class RuleGroup {
    public final String name;
    public final String group;
    public final ArrayList<RuleOption> options = new ArrayList<>();

    public RuleGroup(String name, String group) {
        this.name = name;
        this.group = group;
    }
}
