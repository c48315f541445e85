package unnamed;

import java.util.List;
import java.util.Map;

/** Which live channels show and in which groups, built from the aggregation settings. */
public final class ChannelFilter {
    public final String channelMode;
    public final List<String> pickedChannels;
    public final List<String> hiddenGroups;
    public final Map<String, String> channelGroups;
    public GroupFilter mainGroups;
    public GroupFilter pickGroups;

    public ChannelFilter(String channelMode, List<String> pickedChannels, List<String> hiddenGroups, Map<String, String> channelGroups) {
        this.channelMode = channelMode;
        this.pickedChannels = pickedChannels;
        this.hiddenGroups = hiddenGroups;
        this.channelGroups = channelGroups;
    }
}
