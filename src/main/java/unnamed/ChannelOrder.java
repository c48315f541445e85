package unnamed;

import java.util.Comparator;

/** Channels in their first place in the catalogue. */
public final class ChannelOrder implements Comparator<ChannelItem> {

    @Override
    public int compare(ChannelItem a, ChannelItem b) {
        return Integer.compare(a.order, b.order);
    }
}
