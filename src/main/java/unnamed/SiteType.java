package unnamed;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/** Helpers for the constants that stand for enum values, numbered from 1, and for site types. */
public final class SiteType {

    private SiteType() {
    }

    /** The values 1 to count, in order. */
    public static int[] values(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) values[i] = i + 1;
        return values;
    }

    /** The position of a value among its values. */
    public static int ordinal(int value) {
        return value - 1;
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    /** Puts the entry into the map under key; the value it replaced, null when new. */
    public static Object putEntry(Object key, Map.Entry entry, HashMap map, Object same) {
        return map.put(key, entry.getValue());
    }

    /** A site's "type" as written in its config. */
    public static String siteTypeOf(JsonObject site) {
        return JsonUtil.getString(site, "type");
    }

    /** The number of a site type: 0 and 1 CMS apis, 2, 3 spiders, 4; -1 for any other. */
    public static int codeOf(String type) {
        try {
            return Integer.parseInt(type.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
