package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Which live channels show and in which groups, built from the aggregation settings: all
 * channels, or only the picked ones (which the size cap then spares), per-channel groups, hidden
 * groups, and a group layout for each mode. The two-argument form, for automatic grouping, groups
 * each channel by what its name says (ChannelResolver) unless the settings give it a group.
 */
public final class ChannelFilter {
    public final String channelMode;
    public final List<String> pickedChannels;
    public final List<String> hiddenGroups;
    public final Map<String, String> channelGroups;
    public GroupFilter mainGroups;
    public GroupFilter pickGroups;
    public final boolean unlimited;
    public final Map<String, String> groupMap;

    public ChannelFilter(String channelMode, List<String> pickedChannels, List<String> hiddenGroups, Map<String, String> channelGroups) {
        this.channelMode = channelMode;
        this.pickedChannels = pickedChannels;
        this.hiddenGroups = hiddenGroups;
        this.channelGroups = channelGroups;
        this.unlimited = "picked".equals(channelMode);
        this.groupMap = channelGroups;
    }

    public ChannelFilter(boolean unlimited, Map<String, String> groupMap) {
        this.channelMode = null;
        this.pickedChannels = null;
        this.hiddenGroups = null;
        this.channelGroups = groupMap;
        this.unlimited = unlimited;
        this.groupMap = groupMap;
    }

    /** The channels that show, each in its group, grouped in layout order. */
    public List<ChannelItem> apply(List<ChannelItem> list, ChannelOrder order) {
        boolean picked = "picked".equals(channelMode);
        Set<String> picks = new HashSet<>();
        if (picked) for (String name : pickedChannels) picks.add(ParserUtil.normalize(name));
        GroupFilter layout = picked ? pickGroups : mainGroups;
        ArrayList<ChannelItem> out = new ArrayList<>();
        for (ChannelItem channel : list) {
            if (picked && !picks.contains(ParserUtil.normalize(channel.name))) continue;
            String group = groupMap == null ? null : groupMap.get(channel.name);
            if (group == null) group = channelMode == null ? ChannelResolver.resolveChannel(channel.name, channel.group) : channel.group;
            if (layout != null) {
                if (layout.drops != null && layout.drops.contains(group)) continue;
                if (layout.moveTo != null && layout.moveTo.containsKey(group)) group = layout.moveTo.get(group);
                if (layout.renames != null && layout.renames.containsKey(group)) group = layout.renames.get(group);
                if (layout.hidden != null && layout.hidden.contains(group)) continue;
            }
            if (!picked && hiddenGroups != null && hiddenGroups.contains(group)) continue;
            channel.group = group;
            out.add(channel);
        }
        return regroup(out, order);
    }

    /** The channels in their order, gathered by group: the layout's groups first, then the others as they come. */
    public List<ChannelItem> regroup(List<ChannelItem> list, ChannelOrder order) {
        ArrayList<ChannelItem> sorted = new ArrayList<>(list);
        sorted.sort(order);
        LinkedHashMap<String, List<ChannelItem>> groups = new LinkedHashMap<>();
        GroupFilter layout = "picked".equals(channelMode) ? pickGroups : mainGroups;
        if (layout != null && layout.order != null) for (String group : layout.order) groups.put(group, new ArrayList<>());
        for (ChannelItem channel : sorted) groups.computeIfAbsent(channel.group, key -> new ArrayList<>()).add(channel);
        ArrayList<ChannelItem> out = new ArrayList<>();
        for (List<ChannelItem> group : groups.values()) out.addAll(group);
        return out;
    }
}
