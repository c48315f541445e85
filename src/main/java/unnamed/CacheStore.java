package unnamed;

import com.tornerix.android.tv.bean.Filter;
import com.tornerix.android.tv.bean.Result;
import com.tornerix.android.tv.bean.Vod;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * 儿童模式的判定与过滤（单例）。
 *
 * 开关（kids_on）、年龄段（kids_age）、放行分类（kids_allow）与已审列表（kids_reviewed）都存放在 {@link Prefs} 中。
 * 内存中维护：
 *   - {@link #allowed}  每站点放行的分类：siteKey -> (typeId -> typeName)
 *   - {@link #pics}     常驻标题（归一化）-> 封面 URL
 *   - {@link #visited}  站点 key 与影片 id 组成的键 -> 封面 URL，"\0site" 表示沿用站点图
 */
public final class CacheStore {

    /** 标题后缀：季/部/集/期、版本、语种、画质等。 */
    public static final Pattern episodePattern = Pattern.compile("(第?[0-9一二三四五六七八九十百]+[季部集期]?|tv版|电视版|动画版|中文版|英文版|英语版|国语版?|普通话版?|粤语版?|双语版?|3d版?|全集|合集|大电影|电影版|剧场版|系列|儿歌|精选|高清|4k|1080p)*");
    /** 第N季/第N部。 */
    public static final Pattern seasonPattern = Pattern.compile("第[0-9一二三四五六七八九十百]+[季部]");

    public static volatile CacheStore instance;

    public final PrefsHolder config;
    /** 内置目录中的标题：归一化键 -> 海报 URL，空串 = 无图。 */
    public final ConcurrentHashMap<String, String> pics = new ConcurrentHashMap<>();
    /** 已处理过的条目 -> 分类放行标记或海报 URL；容量有界。 */
    public final Map<String, String> visited = Collections.synchronizedMap(new BoundedLinkedHashMap(256, 0.75F, false, 4));
    /** 不可变的放行表，整体替换。 */
    public volatile Map<String, Map<String, String>> allowed;

    public CacheStore(PrefsHolder config) {
        this.config = config;
        ArrayList<String> titles = new ArrayList<>();
        for (KidsCatalogEntry e : KidsCatalog.entries) titles.add(e.title);
        titles.addAll(KidsCatalog.titles);
        for (String title : titles) this.pics.put(TitleNormalizer.normalize(title), "");
        Map<String, Map<String, String>> local = new LinkedHashMap<>();
        try {
            config.getClass();
            JsonElement root = JsonParser.parseString(Prefs.getString("kids_allow", "{}"));
            if (root.isJsonObject()) {
                for (Map.Entry<String, JsonElement> site : root.getAsJsonObject().entrySet()) {
                    if (!site.getValue().isJsonObject()) continue;
                    Map<String, String> types = new LinkedHashMap<>();
                    for (Map.Entry<String, JsonElement> type : site.getValue().getAsJsonObject().entrySet()) {
                        if (type.getValue().isJsonPrimitive()) types.put(type.getKey(), type.getValue().getAsString());
                    }
                    if (!types.isEmpty()) local.put(site.getKey(), Collections.unmodifiableMap(types));
                }
            }
        } catch (Exception ignore) {
        }
        this.allowed = Collections.unmodifiableMap(local);
    }

    /** 儿童模式是否开启。 */
    public static boolean isActive() {
        return getInstance().isEnabled();
    }

    /** 共享单例（懒建）。 */
    public static CacheStore getInstance() {
        CacheStore local = instance;
        if (local == null) {
            synchronized (CacheStore.class) {
                if ((local = instance) == null) instance = local = new CacheStore(new PrefsHolder(20));
            }
        }
        return local;
    }

    /** {@link #visited} 的键：站点 key 与影片 id 以 U+0001 相连。 */
    public static String key(String siteKey, String vodId) {
        return siteKey + '\u0001' + vodId;
    }

    /** 把放行表序列化为 {siteKey: {typeId: typeName}} 形式的 JSON。 */
    public static String toJson(LinkedHashMap map) {
        JsonObject root = new JsonObject();
        for (Map.Entry site : (Set<Map.Entry>) map.entrySet()) {
            JsonObject types = new JsonObject();
            for (Map.Entry type : (Set<Map.Entry>) ((Map) site.getValue()).entrySet()) {
                types.addProperty((String) type.getKey(), (String) type.getValue());
            }
            root.add((String) site.getKey(), types);
        }
        return root.toString();
    }

    /** 当前年龄段；未设置或越界时为 null。 */
    public KidsAge getAge() {
        config.getClass();
        long a = Prefs.getLong("kids_age", -1L);
        final KidsAge[] ages = KidsAge.values();
        return a >= 0 && a < ages.length ? ages[(int) a] : null;
    }

    /** 某站点已勾选的放行分类集合（归一化名）。 */
    public LinkedHashSet<String> getAllowedTypes(String siteKey) {
        LinkedHashSet<String> out = new LinkedHashSet<>();
        Map<String, String> m = this.allowed.get(siteKey);
        if (m == null) m = Collections.emptyMap();
        for (String name : m.values()) out.add(TitleNormalizer.normalize(name));
        return out;
    }

    /** 分类页：未放行的分类返回空列表；放行时把条目记为沿用站点图，并收起分类。 */
    public Result filterCategoryPage(String siteKey, String typeId, Result result) {
        if (result == null || !isEnabled()) return result;
        Map<String, String> types = this.allowed.get(siteKey);
        if (types == null) types = Collections.emptyMap();
        if (!types.containsKey(typeId)) {
            result.setList(new ArrayList<>());
            return result;
        }
        for (Vod v : result.getList()) {
            String id = v.getId();
            if (siteKey != null && id != null)
                this.visited.putIfAbsent(siteKey + "\u0001" + id, "\0site");
        }
        result.setTypes(new ArrayList<>());
        return result;
    }

    /** 给一页结果定封面：放行分类的条目保留站点图，其余按常驻标题取图。 */
    public Result fillPics(String siteKey, Result result) {
        if (result == null || !isEnabled()) return result;
        result.setTypes(new ArrayList<>());

        final Set<String> allowTypes = getAllowedTypes(siteKey);
        for (Vod v : result.getList()) {
            String key = siteKey + "\u0001" + v.getId();

            String cached = this.visited.get(key);
            if (cached == null) {
                if (allowTypes.contains(TitleNormalizer.normalize(v.getTypeName() == null ? "" : v.getTypeName().trim())))
                    continue;
                final String title = findPicKey(v.getName());
                cached = title == null ? "" : this.pics.getOrDefault(title, "");
            }

            if (!"\0site".equals(cached)) v.setPic(cached);
        }
        return result;
    }

    /** 首页：只留已勾选的分类及其筛选项，清空列表。 */
    public Result filterCategories(String siteKey, Result result) {
        if (!isEnabled()) return result;
        Map<String, String> del = this.allowed.get(siteKey);
        if (del == null) del = Collections.emptyMap();
        ArrayList<com.tornerix.android.tv.bean.Class> types = new ArrayList<>();
        for (com.tornerix.android.tv.bean.Class c : result.getTypes())
            if (del.containsKey(c.getTypeId())) types.add(c);

        result.setTypes(types);
        result.setList(new ArrayList<>());
        LinkedHashMap<String, List<Filter>> next = new LinkedHashMap<>();
        for (Map.Entry<String, List<Filter>> filter : result.getFilters().entrySet()) {
            if (del.containsKey(filter.getKey())) next.put(filter.getKey(), filter.getValue());
        }
        result.setFilters(next);
        return result;
    }

    public boolean isEnabled() {
        config.getClass();
        return Prefs.getBoolean("kids_on", false);
    }

    /** 已审列表（kids_reviewed）。 */
    public LinkedHashSet<String> getReviewed() {
        LinkedHashSet<String> out = new LinkedHashSet<>();
        try {
            config.getClass();
            JsonElement root = JsonParser.parseString(Prefs.getString("kids_reviewed", "[]"));
            if (root.isJsonArray()) {
                for (JsonElement item : root.getAsJsonArray()) out.add(item.getAsString());
            }
        } catch (Exception ignore) {
        }
        return out;
    }

    /** 为标题登记海报；已有非空海报时不覆盖。 */
    public void putPic(String title, String pic) {
        String key = TitleNormalizer.normalize(title);
        if (!key.isEmpty()) {
            String old = this.pics.get(key);
            if (old == null || old.isEmpty()) {
                this.pics.put(key, pic == null ? "" : pic);
            }
        }
    }

    /** 列表页：放行分类的条目保留站点图；其余只留能匹配常驻标题的，并换上常驻图。 */
    public Result filterVods(String siteKey, Result result) {
        if (result == null || !isEnabled()) return result;
        Set<String> del = getAllowedTypes(siteKey);
        ArrayList<Vod> out = new ArrayList<>();
        for (Vod v : result.getList()) {
            String t = v.getTypeName();
            if (!del.isEmpty() && t != null && !t.isEmpty() && del.contains(TitleNormalizer.normalize(t.trim()))) {
                out.add(v);
                String id = v.getId();
                if (siteKey != null && id != null)
                    this.visited.putIfAbsent(siteKey + "\u0001" + id, "\0site");
                continue;
            }
            String matched = findPicKey(v.getName());
            if (matched == null) continue;
            String pic = this.pics.getOrDefault(matched, "");

            v.setPic(pic);
            out.add(v);

            this.visited.put(siteKey + "\u0001" + v.getId(), pic == null ? "" : pic);
        }
        result.setList(out);
        result.setTypes(new ArrayList<>());
        return result;

    }

    public void setEnabled(boolean on) {
        config.getClass();
        Prefs.putBoolean(on, "kids_on");
        if (!on) this.visited.clear();
    }

    /** 归一化名查表。
     * <ul><li>① 全名命中则直接返回。
     * <li>② 否则从长到短取前缀：前缀命中且剩余部分只由季/部/集、版本等后缀词组成时返回该前缀。
     * <li>两档皆无——返回 null。
     * </ul>
     */
    public String findPicKey(String name) {
        String full = TitleNormalizer.normalize(name);
        if (full.isEmpty()) return null;
        if (this.pics.containsKey(full)) return full;
        for (int i = full.length() - 1; i > 0; i--) {
            String prefix = full.substring(0, i);
            if (this.pics.containsKey(prefix)) {
                String suffix = full.substring(i);
                if (episodePattern.matcher(suffix).matches())
                    return prefix;
            }
        }
        return null;
    }
}
