package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A channel on its way to the inline live list: its streams, how many sources carry it, and its weight and place. */
public final class ChannelItem {
    public final String name;
    public String group;
    public final List<String> streams = new ArrayList<>();
    public int sourceCount;
    public int weight;
    public final int order;

    public ChannelItem(String name, String group, int order) {
        this.name = name;
        this.group = group;
        this.order = order;
    }
}
