package unnamed;

import android.widget.Toast;

import com.tornerix.android.tv.App;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Short messages to the user. An instance is the console's live channel filter, made from the
 * aggregation settings: hidden channels (by normalized name), removed lines, lines added per
 * channel, and the group layout.
 */
public final class BaseService {
    public final Set<String> hiddenChannels = new HashSet<>();
    public final Set<String> removedLines;
    public final Map<String, List<String>> extraLines;
    public ChannelFilter groupConfig;

    public BaseService(List<String> hidden, List<String> removed, Map<String, List<String>> extra) {
        for (String name : hidden) hiddenChannels.add(ParserUtil.normalize(name));
        removedLines = new HashSet<>(removed);
        extraLines = extra == null ? Collections.emptyMap() : extra;
    }

    public static void showToast(int resId) {
        showToast(App.instance.getString(resId));
    }

    public static void showToast(String text) {
        Toast.makeText(App.instance, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * The channels that show, in the group the layout gives them, with their extra lines added;
     * hidden channels stay only with {@code keepHidden}, and their removed lines are kept, since the
     * console lists both to switch them back.
     */
    public ArrayList<LiveChannel> filterChannels(List<LiveChannel> channels, boolean keepHidden) {
        ArrayList<LiveChannel> out = new ArrayList<>();
        for (LiveChannel channel : channels) {
            if (!keepHidden && hiddenChannels.contains(ParserUtil.normalize(channel.name))) continue;
            String group = groupConfig == null ? channel.group : groupConfig.groupOf(channel.name, channel.group);
            if (group == null) continue;
            LiveChannel shown = new LiveChannel(channel.name, group);
            shown.detail = channel.detail;
            for (ChannelLine line : channel.lines) if (keepHidden || !removedLines.contains(line.url)) shown.addLine(line);
            List<String> extra = extraLines.get(channel.name);
            if (extra != null) for (String url : extra) shown.addLine(new ChannelLine(url));
            out.add(shown);
        }
        return out;
    }
}
