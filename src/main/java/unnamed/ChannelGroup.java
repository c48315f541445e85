package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A channel of the catalogue, merged over the live sources that carry it: their streams, their indexes in the catalogue's list of sources, its first place and its weight. */
public final class ChannelGroup {
    public final String key;
    public final String name;
    public final String group;
    public int sourceCount;
    public final List<String> streams = new ArrayList<>();
    public final List<Integer> sources = new ArrayList<>();
    public final int order;
    public int weight;

    public ChannelGroup(String key, String name, String group, int order) {
        this.key = key;
        this.name = name;
        this.group = group;
        this.order = order;
    }
}
