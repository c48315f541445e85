package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The channels a multi-channel live source carries with it, and how many it declared. */
public final class ChannelStreams {
    public final int count;
    private final List<ChannelItem> items;

    public ChannelStreams(List<ChannelItem> items) {
        this.items = items;
        this.count = items.size();
    }

    public List<ChannelItem> items() {
        return new ArrayList<>(items);
    }
}
