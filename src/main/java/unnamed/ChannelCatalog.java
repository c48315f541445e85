package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The channels of all live sources of an aggregation (kind 1): the sources in {@link #entries},
 * and per channel (keyed by its normalized name) the streams and sources that carry it.
 */
public final class ChannelCatalog {
    public static final ChannelOrder comparator = new ChannelOrder();

    public final int kind;
    public final List<ChannelEntry> entries = new ArrayList<>();
    public final Map<String, ChannelGroup> items = new LinkedHashMap<>();

    public ChannelCatalog(int kind) {
        this.kind = kind;
    }

    /**
     * Adds a channel of the source at {@code liveIndex}. With {@code evict} its streams join the
     * channel's streams (the inline list); without, the source is played on its own and only
     * counted for the channel.
     */
    public void addChannel(int liveIndex, String name, String group, List<String> streams, int sourceCount, boolean evict) {
        String key = ParserUtil.normalize(name);
        if (key.isEmpty()) return;
        ChannelGroup channel = items.get(key);
        if (channel == null) items.put(key, channel = new ChannelGroup(key, name, group, items.size()));
        if (evict) for (String stream : streams) if (!channel.streams.contains(stream)) channel.streams.add(stream);
        if (!channel.sources.contains(liveIndex)) {
            channel.sources.add(liveIndex);
            channel.sourceCount += sourceCount;
            channel.weight = channel.sourceCount;
        }
    }
}
