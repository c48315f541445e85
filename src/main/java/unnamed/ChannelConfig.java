/*
 * Holds the channel settings that Gson maps to and from JSON through the serialized names, plus
 * static parsers that read one section of an incoming JsonObject and validate it. The parse
 * helpers trim, de-duplicate and cap entries. When a limit is broken they report through
 * ErrorReporter and return null, which marks a rejected section as distinct from an empty result.
 * mergeFrom applies tag, emoji, name-rule and single-rename updates to an existing instance.
 * buildGroupConfig turns the group fields into a ChannelFilter carrying two GroupFilters, and
 * rewriteName uses renames and nameRules to produce display names.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/** 频道相关的设置 */
public final class ChannelConfig {
    @com.google.gson.annotations.SerializedName(value="enabled")
    public boolean enabled;
    @com.google.gson.annotations.SerializedName(value="subscriptions")
    public List<Subscription> subscriptions = new ArrayList();
    @com.google.gson.annotations.SerializedName(value="maxSites")
    public int maxSites;
    @com.google.gson.annotations.SerializedName(value="maxSearchable")
    public int maxSearchable;
    @com.google.gson.annotations.SerializedName(value="maxJars")
    public int maxJars;
    @com.google.gson.annotations.SerializedName(value="disabledKeys")
    public List<String> disabledKeys = new ArrayList<>();
    @com.google.gson.annotations.SerializedName(value="pinnedKeys")
    public List<String> pinnedKeys = new ArrayList<>();
    @com.google.gson.annotations.SerializedName(value="disabledLives")
    public List<String> disabledLives = new ArrayList<>();
    @com.google.gson.annotations.SerializedName(value="hiddenChannels")
    public List<String> hiddenChannels = new ArrayList<>();
    @com.google.gson.annotations.SerializedName(value="removedLines")
    public List<String> removedLines = new ArrayList<>();
    @com.google.gson.annotations.SerializedName(value="extraLines")
    public Map<String, List<String>> extraLines = new HashMap<>();
    @com.google.gson.annotations.SerializedName(value="extraLists")
    public List<String> extraLists = new ArrayList<>();
    @com.google.gson.annotations.SerializedName(value="liveSubscriptions")
    public List<Subscription> liveSubscriptions = new ArrayList<>();
    @com.google.gson.annotations.SerializedName(value="liveOrder")
    public List<String> liveOrder = new ArrayList<>();
    @com.google.gson.annotations.SerializedName(value="liveRenames")
    public Map<String, String> liveRenames = new HashMap<>();
    /**
     * Defaults to "all" and is the first argument buildGroupConfig passes to ChannelFilter, along
     * with pickedChannels, hiddenGroups and channelGroups.
     */
    @com.google.gson.annotations.SerializedName(value="channelMode")
    public String channelMode = "all";
    @com.google.gson.annotations.SerializedName(value="pickedChannels")
    public List<String> pickedChannels = new ArrayList<>();
    @com.google.gson.annotations.SerializedName(value="hiddenGroups")
    public List<String> hiddenGroups = new ArrayList<>();
    @com.google.gson.annotations.SerializedName(value="channelGroups")
    public Map<String, String> channelGroups = new HashMap<>();
    /** 用户自己加的订阅条数上限，默认 10 */
    @com.google.gson.annotations.SerializedName(value="maxSubscriptions")
    public int maxSubscriptions = 10;
    @com.google.gson.annotations.SerializedName(value="maxLiveSubscriptions")
    public int maxLiveSubscriptions = 10;
    @com.google.gson.annotations.SerializedName(value="liveSourceOrder")
    public List<String> liveSourceOrder = new ArrayList<>();
    /** 分组整理：改名 + 显示顺序 */
    @com.google.gson.annotations.SerializedName(value="groupRenames")
    public Map<String, String> groupRenames = new HashMap<>();
    @com.google.gson.annotations.SerializedName(value="groupOrder")
    public List<String> groupOrder = new ArrayList<>();
    /**
     * Keyed by group name, and each rule either drops the group or names a target.
     * buildGroupConfig turns these rules into the main filter's drop set and rename map through
     * dropKeys and renameTargets.
     */
    @com.google.gson.annotations.SerializedName(value="deletedGroups")
    public Map<String, GroupRule> deletedGroups = new HashMap<>();
    @com.google.gson.annotations.SerializedName(value="pickGroupOrder")
    public List<String> pickGroupOrder = new ArrayList<>();
    @com.google.gson.annotations.SerializedName(value="pickHiddenGroups")
    public List<String> pickHiddenGroups = new ArrayList<>();
    /**
     * Same shape as deletedGroups, but feeds the pick-side GroupFilter.
     */
    @com.google.gson.annotations.SerializedName(value="pickDeletedGroups")
    public Map<String, GroupRule> pickDeletedGroups = new HashMap<>();
    @com.google.gson.annotations.SerializedName(value="groupMode")
    public String groupMode = "";
    @com.google.gson.annotations.SerializedName(value="pausePlayFails")
    public int pausePlayFails = 3;
    @com.google.gson.annotations.SerializedName(value="pauseSearchFails")
    public int pauseSearchFails = 5;
    @com.google.gson.annotations.SerializedName(value="pauseDays")
    public int pauseDays = 7;
    @com.google.gson.annotations.SerializedName(value="pauseMinSites")
    public int pauseMinSites = 20;
    @com.google.gson.annotations.SerializedName(value="relayUrl")
    public String relayUrl = "";
    @com.google.gson.annotations.SerializedName(value="relayToken")
    public String relayToken = "";
    @com.google.gson.annotations.SerializedName(value="directUrl")
    public String directUrl = "";
    /**
     * mergeFrom replaces this list as a whole, and only when every rule passes its checks.
     * rewriteName applies the rules in list order.
     */
    @com.google.gson.annotations.SerializedName(value="nameRules")
    public List<NameRule> nameRules = new ArrayList<>();
    /**
     * Exact per-key display names, set or removed by mergeFrom's rename section. A hit in
     * rewriteName is returned without further cleanup.
     */
    @com.google.gson.annotations.SerializedName(value="renames")
    public Map<String, String> renames = new HashMap<>();

    /**
     * When false, rewriteName strips bracketPattern matches after the rules have run.
     */
    @com.google.gson.annotations.SerializedName(value="showTags")
    public boolean showTags;
    /**
     * When false, rewriteName removes emojiPattern matches before any rule runs.
     */
    @com.google.gson.annotations.SerializedName(value="keepEmoji")
    public boolean keepEmoji;
    @com.google.gson.annotations.SerializedName(value="lanSubscription")
    public boolean lanSubscription;
    @com.google.gson.annotations.SerializedName(value="switchPending")
    public boolean switchPending;
    /** The config address the app had before aggregation was switched on; switching off returns to it. */
    @com.google.gson.annotations.SerializedName(value="previousAddress")
    public String previousAddress = "";
    /** Aggregation was switched on with nothing published yet, so its first run installs the result. */
    @com.google.gson.annotations.SerializedName(value="needsInstall")
    public boolean needsInstall;
    /** Per site key, fields that the console's site list shows in place of the published ones. */
    @com.google.gson.annotations.SerializedName(value="siteOverrides")
    public Map<String, com.google.gson.JsonObject> siteOverrides;

    /** 没填 = 默认 */
    public static int clampLimit(int v) {
        // Zero or negative means the default of 10, and anything larger is capped at 50. For
        // example, 0 gives 10, 30 stays 30 and 80 gives 50.
        if (v <= 0) return 10;
        return Math.min(v, 50);
    }
    /** 生成要删的分组名集合 */
    public static java.util.HashSet dropKeys(Map<String, GroupRule> rules) {
        // A null map gives an empty set. Null rules and rules without drop are left out, so {A:
        // drop, B: to X} gives {A}.
        java.util.HashSet keys = new java.util.HashSet();
        if (rules == null) return keys;
        for (java.util.Map.Entry<String, GroupRule> e : rules.entrySet()) {
            if (e.getValue() != null && e.getValue().drop) keys.add(e.getKey());
        }
        return keys;
    }
    /** 生成要改成的分组名 */
    public static java.util.HashMap renameTargets(Map<String, GroupRule> rules) {
        // Complements dropKeys: null rules, drop rules and rules with a blank target are skipped,
        // and targets are trimmed. For example, {B: to " X "} maps B to X.
        java.util.HashMap to = new java.util.HashMap();
        if (rules == null) return to;
        for (java.util.Map.Entry<String, GroupRule> e : rules.entrySet()) {
            GroupRule g = e.getValue();
            if (g == null || g.drop || g.target == null || g.target.trim().isEmpty()) continue;
            to.put(e.getKey(), g.target.trim());
        }
        return to;
    }

    /**
     * Accepts 0 to max inclusive and throws IllegalArgumentException naming the key otherwise.
     * With max 50, the value 50 passes, while 51 and -1 throw.
     */
    public static int readIntInRange(JsonObject root, String key, int max) {
        int v = root.get(key).getAsInt();
        if (v < 0 || v > max) throw new IllegalArgumentException(key + " 超出范围 0-" + max);
        return v;
    }

    /**
     * A Gson-mapped pair whose fields start as empty strings. parseSubscriptions fills them from
     * the url and name keys.
     */
    public static final class Subscription {
        @com.google.gson.annotations.SerializedName(value="name")
        public String name = "";
        @com.google.gson.annotations.SerializedName(value="url")
        public String url = "";
    }

    /**
     * drop and target are alternatives. parseGroupRules leaves target null when drop is true, and
     * dropKeys and renameTargets read the fields that way.
     */
    public static final class GroupRule {
        @com.google.gson.annotations.SerializedName(value="drop")
        public boolean drop;
        @com.google.gson.annotations.SerializedName(value="to")
        public String target;

        public GroupRule() {}

        /**
         * Ignores its argument and leaves the same defaults as the no-arg constructor;
         * parseGroupRules builds its rules with this one.
         */
        public GroupRule(int unused) {}
    }

    /** 解析指定段落的分组规则（删除/改名），返回 null = 无效 */
    public static HashMap parseGroupRules(JsonObject root, String key) {
        // A non-object section yields an empty map. This differs from the null returned for a
        // too-long target or for more than 500 rules.
        HashMap out = new HashMap();
        if (!root.get(key).isJsonObject()) return out;
        for (java.util.Map.Entry<String, JsonElement> e : root.getAsJsonObject(key).entrySet()) {
            // Keys are trimmed, so " News " and "News" land on the same entry and the later one
            // wins.
            String k = e.getKey().trim();
            if (k.isEmpty() || !e.getValue().isJsonObject()) continue;
            JsonObject o = e.getValue().getAsJsonObject();
            GroupRule rule = new GroupRule(0);
            // drop counts only when it is a JSON primitive read as true. A missing or
            // object-valued drop makes this a rename rule.
            rule.drop = o.has("drop") && o.get("drop").isJsonPrimitive() && o.get("drop").getAsBoolean();
            rule.target = rule.drop ? null : JsonUtil.getString(o, "to").trim();
            // A rename to an empty name or to the group's own name changes nothing and is skipped,
            // so {"News": {"to": "News"}} adds no rule.
            if (!rule.drop && (rule.target.isEmpty() || rule.target.equals(k))) continue;
            // The 20-character limit applies only to rename targets, because drop rules have a
            // null target.
            if (rule.target != null && rule.target.length() > 20) {
                ErrorReporter.reportWithPrefix(rule.target, "名称太长：");
                return null;
            }
            out.put(k, rule);
        }
        // The cap counts the rules that were kept, not the raw entries.
        if (out.size() > 500) {
            ErrorReporter.report("分组太多");
            return null;
        }
        return out;
    }

    /** 解析一个字符串名单段落，返回 null = 无效 */
    public static ArrayList parseStringList(JsonObject root, String key, int maxLen) {
        // Keeps the order of first appearance and skips blanks and repeats after trimming, so ["
        // a", "a", ""] gives [a].
        ArrayList out = new ArrayList();
        for (String s : readStringArray(root, key)) {
            s = s.trim();
            if (s.isEmpty() || out.contains(s)) continue;
            // A single over-long name rejects the whole list with null, not just that entry.
            if (s.length() > maxLen) {
                ErrorReporter.report("名称太长：" + s);
                return null;
            }
            out.add(s);
        }
        if (out.size() > 500) {
            ErrorReporter.report("分组太多");
            return null;
        }
        return out;
    }

    /**
     * Unlike the other parsers, this keeps every element as read, untrimmed and including blanks
     * and repeats, and expects key to hold an array.
     */
    public static ArrayList<String> readStringArray(JsonObject root, String key) {
        ArrayList out = new ArrayList();
        for (JsonElement e : root.getAsJsonArray(key)) out.add(e.getAsString());
        return out;
    }

    /** 字符串表段落的读法：值去掉首尾空白、超长报错返回 null、空值丢掉 */
    public static HashMap parseStringMap(JsonObject root, String key, int maxLen) {
        // Only values are trimmed; keys are kept as given. A non-object section gives an empty
        // map, non-primitive values are skipped, and one over-long value turns the whole result
        // into null.
        HashMap out = new HashMap();
        if (!root.get(key).isJsonObject()) return out;
        for (java.util.Map.Entry<String, JsonElement> e : root.getAsJsonObject(key).entrySet()) {
            if (!e.getValue().isJsonPrimitive()) continue;
            String v = e.getValue().getAsString().trim();
            if (v.length() > maxLen) {
                ErrorReporter.report("名称太长：" + v);
                return null;
            }
            // The length check runs before the empty check, so a blank value is simply dropped
            // rather than reported.
            if (!v.isEmpty()) out.put(e.getKey(), v);
        }
        return out;
    }

    /** 订阅条目公共的解析：只接受 http(s)、去重按 URL、封顶 50；返回列表（null = 出错，已写报错） */
    public static ArrayList parseSubscriptions(int limit, int userLimit, JsonObject root, String key) {
        // When a URL appears twice, the first entry and its name are kept.
        ArrayList out = new ArrayList();
        HashSet<String> urls = new HashSet<String>();
        for (JsonElement e : root.getAsJsonArray(key)) {
            if (!e.isJsonObject()) continue;
            Subscription sub = new Subscription();
            sub.url = JsonUtil.getString(e.getAsJsonObject(), "url");
            sub.name = JsonUtil.getString(e.getAsJsonObject(), "name");
            // One non-http(s) entry rejects the whole list, whereas non-object entries are skipped
            // silently.
            if (!sub.url.startsWith("http://") && !sub.url.startsWith("https://")) {
                ErrorReporter.report("订阅地址只支持 http(s)");
                return null;
            }
            if (urls.add(sub.url)) out.add(sub);
        }
        // The cap is the larger of the two limits but never above 50, counted after
        // de-duplication. Limit 10 with userLimit 20 allows 20 entries, and limit 60 allows 50.
        // The message shows only limit.
        if (out.size() > 50 || out.size() > Math.max(limit, userLimit)) {
            ErrorReporter.report(TextUtil.concat(limit, "订阅最多 ", " 个，可以在“设置 → 订阅数量”里调"));
            return null;
        }
        return out;
    }


    public final void mergeFrom(JsonObject root) {
        // showTags and keepEmoji are stored before the rule checks, so they stay applied even when
        // a later section fails and returns early.
        if (root.has("showTags")) this.showTags = root.get("showTags").getAsBoolean();
        if (root.has("keepEmoji")) this.keepEmoji = root.get("keepEmoji").getAsBoolean();
        /** 自定义规则：校验规则本身能跑，否则给个明确的报错 */
        if (root.has("nameRules")) {
            ArrayList<NameRule> rules = new ArrayList<NameRule>();
            // Non-object entries and rules with a null or empty pattern are dropped. A null
            // replacement becomes empty so the length checks below can read it.
            for (JsonElement e : root.getAsJsonArray("nameRules")) {
                if (!e.isJsonObject()) continue;
                NameRule r = new com.google.gson.Gson().fromJson(e, NameRule.class);
                if (r.pattern == null || r.pattern.isEmpty()) continue;
                if (r.replacement == null) r.replacement = "";
                rules.add(r);
            }
            String err = null;
            // Stops at the first failing rule. The early return then leaves both nameRules and
            // renames untouched.
            if (rules.size() > 50) err = "规则最多 50 条";
            else for (NameRule r : rules) {
                if (r.pattern.length() > 200 || r.replacement.length() > 200) { err = "单条规则不能超过 200 个字"; break; }
                if (!r.regex) continue;
                int groups;
                try {
                    // groupCount on a matcher gives the number of capture groups the pattern
                    // defines. Syntax errors surface as PatternSyntaxException, a subclass of
                    // IllegalArgumentException.
                    groups = java.util.regex.Pattern.compile(r.pattern).matcher("").groupCount();
                } catch (IllegalArgumentException ex) {
                    err = "正则写法有误：" + r.pattern;
                    break;
                }
                String b = r.replacement;
                // Scans the replacement the way Matcher.replaceAll reads it: a backslash escapes
                // the next character, and $ must be followed by a digit no larger than groups.
                // With pattern (a)(b), "$2" passes, "$3" fails and "$0" always passes.
                for (int i = 0; i < b.length(); i++) {
                    char c = b.charAt(i);
                    if (c == '\\') {
                        i++;
                        // 反斜杠在末尾没有可转义的字符
                        if (i >= b.length()) {
                            err = "替换内容引用了不存在的分组：" + r.replacement;
                            break;
                        }
                        continue;
                    }
                    if (c == '$') {
                        i++;
                        if (i >= b.length() || !Character.isDigit(b.charAt(i))
                                || b.charAt(i) - '0' > groups) {
                            err = "替换内容引用了不存在的分组：" + r.replacement;
                            break;
                        }
                    }
                }
                if (err != null) break;
            }
            if (err != null) {
                ErrorReporter.report(err);
                return;
            }
            // The validated list replaces the old one as a whole, so an empty nameRules array
            // clears every rule.
            this.nameRules = rules;
        }
        // rename holds a single key and name pair. An empty key leaves renames as it is, and an
        // empty name removes that key's override.
        if (root.has("rename")) {
            JsonObject re = root.getAsJsonObject("rename");
            String srcKey = JsonUtil.getString(re, "key");
            String newName = JsonUtil.getString(re, "name");
            if (!srcKey.isEmpty()) {
                if (newName.length() > 200) {
                    ErrorReporter.report("名称太长");
                    return;
                }
                if (renames == null) renames = new HashMap<String, String>();
                if (newName.isEmpty()) renames.remove(srcKey);
                else renames.put(srcKey, newName);
            }
        }
    }

    /** 分组整理是否有任何内容 */
    public final boolean hasGroupSettings() {
        // True when any of the eight group collections is non-null and non-empty. channelMode and
        // pickedChannels do not count.
        return (groupRenames != null && !groupRenames.isEmpty())
                || (groupOrder != null && !groupOrder.isEmpty())
                || (deletedGroups != null && !deletedGroups.isEmpty())
                || (hiddenGroups != null && !hiddenGroups.isEmpty())
                || (pickGroupOrder != null && !pickGroupOrder.isEmpty())
                || (pickHiddenGroups != null && !pickHiddenGroups.isEmpty())
                || (pickDeletedGroups != null && !pickDeletedGroups.isEmpty())
                || (channelGroups != null && !channelGroups.isEmpty());
    }

    /** 按设置组出频道过滤器 */
    public final ChannelFilter buildGroupConfig() {
        // The main hidden groups go to ChannelFilter itself, while the main GroupFilter gets null
        // in that slot.
        ChannelFilter cf = new ChannelFilter(channelMode, pickedChannels, hiddenGroups, channelGroups);
        // 挂上分组排布
        GroupFilter mainGroups = new GroupFilter(groupRenames, groupOrder, null, dropKeys(deletedGroups), renameTargets(deletedGroups));
        // The pick-side filter has no rename map but receives its own hidden list. Both filters
        // take their drop sets and rename maps from their own deleted-group rules.
        GroupFilter pickGroups = new GroupFilter(null, pickGroupOrder, pickHiddenGroups, dropKeys(pickDeletedGroups), renameTargets(pickDeletedGroups));
        cf.mainGroups = mainGroups;
        cf.pickGroups = pickGroups;
        return cf;
    }

    /**
     * An exact rename for key wins and is returned as stored, skipping all the cleanup below.
     */
    public final String rewriteName(String key, String raw) {
        if (renames != null) {
            String exact = renames.get(key);
            if (exact != null) return exact;
        }
        List<NameRule> rules = nameRules;
        boolean showTags = this.showTags;
        boolean keepEmoji = this.keepEmoji;
        String name = raw == null ? "" : raw;
        // 不保留表情时先去掉
        if (!keepEmoji) {
            name = TextPatterns.emojiPattern.matcher(name).replaceAll("");
        }
        // Rules run in list order, each on the previous result. Regex rules are compiled on every
        // call, and literal rules use plain String.replace.
        for (NameRule r : rules) {
            if (r.pattern.isEmpty()) continue;
            try {
                name = r.regex
                        ? java.util.regex.Pattern.compile(r.pattern).matcher(name).replaceAll(r.replacement)
                        : name.replace(r.pattern, r.replacement);
            } catch (RuntimeException ignore) {
                // 规则出错就跳过这一条
            }
        }
        // Tag stripping comes after the rules, so rules still see bracketed text. Whitespace runs
        // then collapse to one space, and the edge-separator pattern and trim tidy the ends.
        if (!showTags) name = TextPatterns.bracketPattern.matcher(name).replaceAll("");
        name = TextPatterns.whitespaceRun.matcher(name).replaceAll(" ");
        name = TextPatterns.edgeSeparatorPattern.matcher(name).replaceAll("");

        // If cleanup leaves nothing, as with a name made only of emoji while keepEmoji is false,
        // raw is returned, and that is null when raw was null.
        name = name.trim();
        // 全去光了就退回原名
        return name.isEmpty() ? raw : name;
    }
}
