package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Live lists and their channel names. */
public final class ParserUtil {
    private static final Pattern GROUP_TITLE = Pattern.compile("group-title=\"([^\"]*)\"");

    private ParserUtil() {
    }

    /** The name a channel is matched by: without separators and spaces, Latin letters upper case, so "cctv-1" and "CCTV 1" match. */
    public static String normalize(String name) {
        return ChannelResolver.SEPARATOR_PATTERN.matcher(name).replaceAll("").toUpperCase(Locale.ROOT);
    }

    /**
     * The channels of a live list, in M3U ("#EXTINF:... group-title=\"g\",name" then the
     * address) or text form ("group,#genre#" lines, then "name,address#address" lines). Lines of
     * one channel name in one group become one channel.
     */
    public static ArrayList<RuleGroup> parse(String text, Map<String, String> headers) {
        LinkedHashMap<String, RuleGroup> channels = new LinkedHashMap<>();
        String group = "";
        String pending = null;
        for (String raw : text.split("\\r?\\n")) {
            String line = raw.trim();
            if (line.isEmpty()) continue;
            if (line.startsWith("#EXTINF")) {
                Matcher title = GROUP_TITLE.matcher(line);
                group = title.find() ? title.group(1) : "";
                int comma = line.lastIndexOf(',');
                pending = comma < 0 ? "" : line.substring(comma + 1).trim();
            } else if (line.startsWith("#")) {
                continue;
            } else if (pending != null) {
                add(channels, pending, group, line);
                pending = null;
            } else {
                int comma = line.indexOf(',');
                if (comma < 0) continue;
                String name = line.substring(0, comma).trim();
                String value = line.substring(comma + 1).trim();
                if (value.equals("#genre#")) group = name;
                else for (String url : value.split("#")) add(channels, name, group, url.trim());
            }
        }
        return new ArrayList<>(channels.values());
    }

    /** The channels of a live list named {@code name}. */
    public static ArrayList<RuleGroup> parse(String text, String name) {
        return parse(text, Collections.emptyMap());
    }

    private static void add(Map<String, RuleGroup> channels, String name, String group, String url) {
        if (name.isEmpty() || url.isEmpty()) return;
        RuleGroup channel = channels.computeIfAbsent(group + "\n" + name, key -> new RuleGroup(name, group));
        channel.options.add(new RuleOption(url));
    }
}
