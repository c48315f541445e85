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
    /** The picked channels' normalized names. */
    private final Set<String> pickedKeys = new HashSet<>();

    public ChannelFilter(String channelMode, List<String> pickedChannels, List<String> hiddenGroups, Map<String, String> channelGroups) {
        this.channelMode = channelMode;
        this.pickedChannels = pickedChannels;
        this.hiddenGroups = hiddenGroups;
        this.channelGroups = channelGroups;
        this.unlimited = "picked".equals(channelMode);
        this.groupMap = channelGroups;
        if (pickedChannels != null) for (String pick : pickedChannels) pickedKeys.add(ParserUtil.normalize(pick));
    }

    public ChannelFilter(boolean unlimited, Map<String, String> groupMap) {
        this.channelMode = null;
        this.pickedChannels = null;
        this.hiddenGroups = null;
        this.channelGroups = groupMap;
        this.unlimited = unlimited;
        this.groupMap = groupMap;
    }

    /** The group a channel shows in, or null when it does not show. */
    public String groupOf(String name, String group) {
        boolean picked = "picked".equals(channelMode);
        if (picked && !pickedKeys.contains(ParserUtil.normalize(name))) return null;
        GroupFilter layout = picked ? pickGroups : mainGroups;
        String shown = groupMap == null ? null : groupMap.get(name);
        if (shown == null) shown = channelMode == null ? ChannelResolver.resolveChannel(name, group) : group;
        if (layout != null) {
            if (layout.drops != null && layout.drops.contains(shown)) return null;
            if (layout.moveTo != null && layout.moveTo.containsKey(shown)) shown = layout.moveTo.get(shown);
            if (layout.renames != null && layout.renames.containsKey(shown)) shown = layout.renames.get(shown);
            if (layout.hidden != null && layout.hidden.contains(shown)) return null;
        }
        return !picked && hiddenGroups != null && hiddenGroups.contains(shown) ? null : shown;
    }

    /** The channels that show, each in its group, grouped in layout order. */
    public List<ChannelItem> apply(List<ChannelItem> list, ChannelOrder order) {
        ArrayList<ChannelItem> out = new ArrayList<>();
        for (ChannelItem channel : list) {
            String group = groupOf(channel.name, channel.group);
            if (group == null) continue;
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
