/*
 * Builds the JSON for subscription requests on a ChannelConfig. buildStatus reports the clamped
 * limits and current counts. markSubscribed flags source entries whose url is already subscribed.
 * buildSubscriptionJson indexes names and locked collector URLs from the catalog, then runs
 * addUrls once for vod and once for live. That appends to cfg's lists in place and collects every
 * rejected URL in one skipped array. isFresh says whether a cached result is recent enough to
 * reuse.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public abstract class SubscriptionUtil {
    /**
     * 6 * 60 * 60 * 1000 = 21,600,000 ms.
     */
    private static final long maxSubAgeMs = 6 * 60 * 60 * 1000;

    /** 构建订阅状态：每类的上限与已订阅数量。 */
    public static JsonObject buildStatus(ChannelConfig cfg) {
        JsonObject o = new JsonObject();
        // Uses the same clampLimit as buildSubscriptionJson, so the reported limits match the ones
        // enforced.
        o.addProperty("max", ChannelConfig.clampLimit(cfg.maxSubscriptions));
        o.addProperty("liveMax", ChannelConfig.clampLimit(cfg.maxLiveSubscriptions));
        o.addProperty("vod", cfg.subscriptions.size());
        o.addProperty("live", cfg.liveSubscriptions.size());
        return o;
    }

    /** 源列表逐项加 subscribed 布尔，标记哪些已在订阅里。 */
    public static void markSubscribed(JsonObject seedData, String kind, HashSet<String> subscribedUrls) {
        // A missing kind leaves the data unchanged.
        if (!seedData.has(kind)) return;
        JsonArray arr = seedData.getAsJsonArray(kind);
        for (JsonElement e : arr) {
            JsonObject s = e.getAsJsonObject();
            s.addProperty("subscribed", subscribedUrls.contains(JsonUtil.getString(s, "url")));
        }
    }

    /** 把列表里已存在的 url 收集成集合，便于判重。 */
    public static HashSet<String> urlSet(List<ChannelConfig.Subscription> a) {
        HashSet<String> s = new HashSet<>();
        // A null list gives an empty set.
        if (a != null) for (ChannelConfig.Subscription x : a) s.add(x.url);
        return s;
    }

    /** 解析请求 URL 列表的公共逻辑。不可用、采集站接口、已存在、超出上限的都跳过并写进 skipped。 */
    public static int addUrls(List<ChannelConfig.Subscription> target,
                              ArrayList<String> urls, String kind,
                              HashMap<String, String> nameByUrl, HashSet<String> lockedUrls,
                              int max,
                              JsonArray skipped) {
        HashSet<String> existing = urlSet(target);
        int added = 0;
        for (String raw : urls) {
            // Null entries become an empty string, and every value is trimmed before the checks.
            String url = raw == null ? "" : raw.trim();
            String reason = null;
            // The checks run in order and the first match gives the reason, so a URL that is both
            // locked and already subscribed is reported as locked.
            if (!SeedUtils.isUsable(url)) reason = "地址不可用";
            else if (lockedUrls.contains(url)) reason = "采集站接口不能当订阅";
            else if (existing.contains(url)) reason = "已在订阅里";
            else if (target.size() >= max) reason = TextUtil.concat(max, "超出订阅上限（", " 个）");

            if (reason != null) {
                JsonObject s = new JsonObject();
                s.addProperty("url", url);
                s.addProperty("kind", kind);
                s.addProperty("reason", reason);
                skipped.add(s);
                continue;
            }

            ChannelConfig.Subscription sub = new ChannelConfig.Subscription();
            sub.url = url;
            String name = nameByUrl.get(url);
            // An empty or missing catalog name falls back to SeedUtils.defaultName(url).
            sub.name = name != null && !name.isEmpty() ? name : SeedUtils.defaultName(url);
            target.add(sub);
            // Adding the URL to existing means a URL repeated in one request is added once, and
            // its second copy is skipped as already present.
            existing.add(url);
            added++;
        }
        return added;
    }

    /** 批量订阅入口：vod / live 各自一组 URL，一次性合并。 */
    public static JsonObject buildSubscriptionJson(ChannelConfig cfg,
                                                   ArrayList<String> vodUrls, ArrayList<String> liveUrls,
                                                   JsonObject catalog) {
        // 把目录里各 url 的名字收成索引；同时记住采集站地址，它们不能被订阅。
        HashMap<String, String> nameByUrl = new HashMap<>();
        HashSet<String> lockedUrls = new HashSet<>();
        // A null catalog yields no names and no locked URLs, so every URL uses the default name.
        if (catalog != null) {
            if (catalog.has("maccms")) {
                for (JsonElement e : catalog.getAsJsonArray("maccms")) {
                    // Locked URLs are rejected for both vod and live.
                    lockedUrls.add(JsonUtil.getString(e.getAsJsonObject(), "url"));
                }
            }
            for (String c : new String[]{"vod", "live"}) {
                if (!catalog.has(c)) continue;
                for (JsonElement e : catalog.getAsJsonArray(c)) {
                    JsonObject s = e.getAsJsonObject();
                    // If the same url appears more than once, the last name wins, and live entries
                    // are read after vod entries.
                    nameByUrl.put(JsonUtil.getString(s, "url"), JsonUtil.getString(s, "name"));
                }
            }
        }

        JsonArray skipped = new JsonArray();
        JsonObject added = new JsonObject();
        // vod is processed before live, so vod skips come first in skipped; each limit is checked
        // against its own list.
        added.addProperty("vod", addUrls(cfg.subscriptions, vodUrls, "vod",
                nameByUrl, lockedUrls, ChannelConfig.clampLimit(cfg.maxSubscriptions), skipped));
        added.addProperty("live", addUrls(cfg.liveSubscriptions, liveUrls, "live",
                nameByUrl, lockedUrls, ChannelConfig.clampLimit(cfg.maxLiveSubscriptions), skipped));

        JsonObject out = new JsonObject();
        out.add("added", added);
        out.add("skipped", skipped);
        return out;
    }

    public static boolean isFresh(JsonObject cache, long now) {
        // A missing cache or a missing finishedAt counts as stale.
        if (cache == null || !cache.has("finishedAt")) return false;
        long at = cache.get("finishedAt").getAsLong();
        long age = now - at;
        // A negative age, meaning finishedAt is later than now, counts as stale, and so does an
        // age of exactly 21,600,000 ms.
        return age >= 0 && age < maxSubAgeMs;
    }
}
