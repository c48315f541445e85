package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** Live channels merged over several lists. */
public final class LiveStore {

    private LiveStore() {
    }

    /** The channels of the parsed lists added to {@code into}: one channel per name and group, with the lines of every list that has it. */
    public static ArrayList<LiveChannel> merge(ArrayList<LiveChannel> into, List<?> parsed) {
        LinkedHashMap<String, LiveChannel> channels = new LinkedHashMap<>();
        for (LiveChannel channel : into) channels.put(channel.group + "\n" + channel.name, channel);
        for (Object list : parsed) {
            for (Object item : (List<?>) list) {
                RuleGroup rule = (RuleGroup) item;
                LiveChannel channel = channels.computeIfAbsent(rule.group + "\n" + rule.name, key -> new LiveChannel(rule.name, rule.group));
                for (RuleOption option : rule.options) channel.addLine(new ChannelLine(option.url));
            }
        }
        into.clear();
        into.addAll(channels.values());
        return into;
    }
}
