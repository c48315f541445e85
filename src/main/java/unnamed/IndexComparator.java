package unnamed;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Groups of automatic grouping (kind 0): 我的频道, 央视, 卫视 and 港澳台 first, then provinces and
 * countries in ChannelResolver's order, then the others as they first came ({@code firstSeen}).
 */
public final class IndexComparator implements Comparator<String> {
    private static final List<String> LEADING = List.of("我的频道", "央视", "卫视", "港澳台");

    public final Map<String, Integer> firstSeen;
    public final int kind;

    public IndexComparator(Map<String, Integer> firstSeen, int kind) {
        this.firstSeen = firstSeen;
        this.kind = kind;
    }

    private int rank(String group) {
        if (LEADING.contains(group)) return LEADING.indexOf(group);
        Integer province = ChannelResolver.PROVINCE_INDEX.get(group);
        if (province != null) return LEADING.size() + province;
        Integer country = ChannelResolver.COUNTRY_INDEX.get(group);
        if (country != null) return LEADING.size() + ChannelResolver.PROVINCE_INDEX.size() + country;
        return Integer.MAX_VALUE;
    }

    @Override
    public int compare(String a, String b) {
        int byRank = Integer.compare(rank(a), rank(b));
        return byRank != 0 ? byRank : Integer.compare(firstSeen.getOrDefault(a, 0), firstSeen.getOrDefault(b, 0));
    }
}
