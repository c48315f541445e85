/*
 * Holds fixed option lists for a browsing screen: plain label lists for year, sort and age
 * filters, and per-section lists of four-argument CategoryItem presets whose last argument is
 * always one of the sortOrders labels.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class FilterOptions {

    /**
     * Each list is copied into an ArrayList and wrapped unmodifiable, so add or set on it throws
     * UnsupportedOperationException.
     */
    public static final List yearFilters = Collections.unmodifiableList(new ArrayList<>(java.util.Arrays.asList(
            "全部", "2026", "2025", "2024", "2023", "2010年代", "2000年代", "更早"
    )));

    public static final List sortOrders = Collections.unmodifiableList(new ArrayList<>(java.util.Arrays.asList(
            "最热", "最新", "评分最高"
    )));

    /**
     * A single-entry list holding the same label that starts both yearFilters and ageFilters.
     */
    public static final List defaultFilters = Collections.unmodifiableList(new ArrayList<>(java.util.Arrays.asList(
            "全部"
    )));

    public static final List ageFilters = Collections.unmodifiableList(new ArrayList<>(java.util.Arrays.asList(
            "全部", "0–3 岁", "4–6 岁", "7 岁以上"
    )));

    /**
     * Differs from sortOrders in its third label, so that entry matches none of the sort labels
     * used by the CategoryItem presets.
     */
    public static final List ratingSorts = Collections.unmodifiableList(new ArrayList<>(java.util.Arrays.asList(
            "最热", "最新", "好评"
    )));

    /**
     * Collections.EMPTY_LIST is one shared immutable empty list, so callers get size zero and
     * cannot add to it.
     */
    public static final List emptyFilters = java.util.Collections.EMPTY_LIST;

    /**
     * Every section list starts with the same preset, so index 0 gives the same label and sort in
     * each section.
     */
    public static final List tvCategories = Collections.unmodifiableList(new ArrayList<>(java.util.Arrays.asList(
            new CategoryItem("近期热门", null, null, "最热"),
            new CategoryItem("豆瓣高分", null, null, "评分最高"),
            new CategoryItem("新剧上线", null, null, "最新"),
            new CategoryItem("港剧", "香港", null, "最热"),
            new CategoryItem("韩剧", "韩国", null, "最热"),
            new CategoryItem("美剧", "美国", null, "最热")
    )));

    public static final List movieCategories = Collections.unmodifiableList(new ArrayList<>(java.util.Arrays.asList(
            new CategoryItem("近期热门", null, null, "最热"),
            new CategoryItem("豆瓣高分", null, null, "评分最高"),
            new CategoryItem("新片上线", null, null, "最新"),
            new CategoryItem("港片", "香港", null, "最热"),
            new CategoryItem("战争片", null, "战争", "最热")
    )));

    public static final List shortCategories = Collections.unmodifiableList(new ArrayList<>(java.util.Arrays.asList(
            new CategoryItem("近期热门", null, null, "最热"),
            new CategoryItem("豆瓣高分", null, null, "评分最高")
    )));

    public static final List animeCategories = Collections.unmodifiableList(new ArrayList<>(java.util.Arrays.asList(
            new CategoryItem("近期热门", null, null, "最热"),
            new CategoryItem("国产动画", "内地", null, "最热"),
            new CategoryItem("少儿动画", null, "儿童", "最热")
    )));

    public static final List sortCategories = Collections.unmodifiableList(new ArrayList<>(java.util.Arrays.asList(
            new CategoryItem("近期热门", null, null, "最热"),
            new CategoryItem("豆瓣高分", null, null, "评分最高")
    )));
}
