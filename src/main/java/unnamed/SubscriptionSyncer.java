/*
 * Merges site subscriptions and live-channel subscriptions into one published configuration. run
 * drives every stage in order. fetchSite reads each subscription, follows depot lists, and fills
 * collectedSites, outputCollector, liveRegistry, dropped and panHosts. selectSites, the jar gate,
 * probing, deduplication and quota filling then pick the sites, and buildLiveChannels turns live
 * sources into a channel catalog. Output is published only when the selection is not far below the
 * previous one, and speedTest and report.json follow. The accumulator fields are never cleared
 * here, so a second run on the same instance would skip every URL already in fetchedUrls.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

// 同步流程：拉订阅 -> 过 jar 网关 -> 探测 -> 挑选 -> 直播 -> 落盘 -> 测速。
public final class SubscriptionSyncer {

    /**
     * Backs every read and write: report.json, current.json, the config, cached subscriptions,
     * checkpoints, text outputs and the final publish.
     */
    public final AppStorage storage;
    /**
     * Handed to the SiteConverter built in run; its version is written into the summary.
     */
    public final KeywordFilter siteRules;
    public final RemoteFetcher fetcher;

    public final Object depots;

    /**
     * Passed to each MultiTaskCallable in buildLiveChannels to probe single-source lives.
     */
    public final RemoteFetcher resolver;

    /**
     * When non-null, run casts it to RelayClient and asks it for a replacement api for type-1
     * sites whose local probe failed.
     */
    public final Resolver fallbackResolver;

    /**
     * Picks the default site cap by whole GiB after integer division: below 2 gives 100, below 4
     * gives 200, otherwise 300.
     */
    public final long memoryBytes;
    public final Clock clock;
    /**
     * Consulted once at the start of speedTest.
     */
    public final SpeedTestSwitch speedTestSwitch;

    /**
     * Maps a drop reason to a count, merged with CountMerger from fetchSite, selectSites and the
     * jar gate. TreeMap keeps the reasons in key order when the map is copied into the summary.
     */
    public final TreeMap<String, Integer> dropped = new TreeMap<>();
    /**
     * Makes fetchSite return at once for a URL it has already seen, across all subscriptions,
     * which ends depot cycles and repeated references.
     */
    public final HashSet<String> fetchedUrls = new HashSet<>();

    /**
     * Shared across all subscriptions: parse entries and their dedupe keys, rules merged by host,
     * flags and ads. Its caps therefore apply to the whole run, not to each subscription.
     */
    public final GroupFilter outputCollector = new GroupFilter(10);

    /**
     * Hosts of raw sources rejected as needing login, in first-seen order, published as
     * eldertv_pan_hosts.
     */
    public final LinkedHashSet<String> panHosts = new LinkedHashSet<>();

    /**
     * Holds the manual, cached and subscribed live maps. buildLiveChannels merges them in that
     * order of precedence.
     */
    public final ClassLimits liveRegistry = new ClassLimits(3);
    /**
     * Per-live status rows, replaced by buildLiveChannels and written as "lives" in report.json.
     */
    public JsonArray results = new JsonArray();
    /**
     * Replaced by buildLiveChannels; publishing reads it for the inline list and for
     * channels.json.
     */
    public ChannelCatalog channels = new ChannelCatalog(1);
    /**
     * Fresh cache keys not starting with "site:". Streams found in this set are left out of the
     * inline channel list.
     */
    public Set<String> selectedHosts = Collections.emptySet();

    /**
     * Accepted sites from every subscription, in fetch order, with the top-level subscription
     * recorded on each; this is the input to selectSites.
     */
    public final ArrayList<SiteEntry> collectedSites = new ArrayList<>();
    /**
     * One row per subscription or depot child fetched and per live subscription. Rows can still be
     * extended after they are added, because the same object is referenced.
     */
    public final JsonArray subscriptionReports = new JsonArray();
    /**
     * Rows for jar keys that resolveSpider rejected with an empty URL, with the jar name, the
     * reason and the number of sites lost.
     */
    public final JsonArray quarantined = new JsonArray();
    /**
     * Taken once for every source fetchSite examines, rejected ones included, so serials are
     * unique across subscriptions but have gaps among the accepted sites.
     */
    public int siteSerial;
    /**
     * Null until run assigns it; fetchSite dereferences it for every site, so run must set it
     * before any fetch.
     */
    public SiteConverter siteConverter;
    /**
     * Number of sites whose api was replaced by the fallback relay after its probe succeeded.
     */
    public int relayed;
    /**
     * Number of speed probes that returned a positive time during speedTest.
     */
    public int speeds;

    public SubscriptionSyncer(
            AppStorage storage, KeywordFilter siteRules,
            RemoteFetcher fetcher, Object depots,
            RemoteFetcher resolver, RelayClient fallbackResolver,
            long memoryBytes,
            Clock clock, SpeedTestSwitch speedTestSwitch) {
        this.storage = storage;
        this.siteRules = siteRules;
        this.fetcher = fetcher;
        this.depots = depots;
        this.resolver = resolver;
        this.fallbackResolver = fallbackResolver;
        this.memoryBytes = memoryBytes;
        this.clock = clock;
        this.speedTestSwitch = speedTestSwitch;
    }

    /**
     * Builds the live channel catalog plus the standalone live entries it returns. It reads the
     * previous report to learn which lives last ended "ok" or "cached", then snapshots the fresh
     * cache keys. Candidates are ordered by config.liveOrder and then by registration, and
     * single-source lives are probed in parallel. Each source then becomes a catalog entry, a
     * status row, a standalone entry, or some mix of these. Only at the end does it replace
     * results, channels and selectedHosts.
     */
    public final JsonArray buildLiveChannels(ChannelConfig config) {
        JsonObject report = storage.readJson("report.json");
        // With no previous report, or no "lives" array in it, lives stays null, so no URL counts
        // as previously ok and every failed probe becomes "unreachable" instead of "cached".
        JsonArray lives = report == null || !report.has("lives") || !report.get("lives").isJsonArray()
                ? null : report.getAsJsonArray("lives");
        CacheIndex cacheIndex = CacheIndex.open(storage.baseDir(), clock);
        Set<String> cached;
        // The index object is locked while its entries are iterated, so keys are snapshotted in
        // one pass; only fresh entries outside the "site:" namespace are kept.
        synchronized (cacheIndex) {
            HashSet<String> keys = new HashSet<>();
            for (Map.Entry<String, CacheEntry> entry : cacheIndex.entries.entrySet()) {
                if (!entry.getKey().startsWith("site:") && cacheIndex.isFresh(entry.getValue())) {
                    keys.add(entry.getKey());
                }
            }
            cached = keys;
        }
        ClassLimits registry = this.liveRegistry;
        // 手动添加的直播地址
        for (String extra : config.extraLists) {
            // Only extras beginning with "http" are registered. putIfAbsent keeps the first entry
            // for a normalized URL, so repeated extras and entries already in the registry are
            // left alone.
            if (extra.startsWith("http")) {
                registry.manual.putIfAbsent(ClassLimits.normalizeUrl(extra),
                        new HttpRequest("", extra, "", null, "手动添加", null));
            }
        }
        RemoteFetcher resolver = this.resolver;

        HashSet<String> disabledLives = new HashSet<>(config.disabledLives);
        List<String> liveOrder = config.liveOrder;
        Map<String, String> liveNames = config.liveRenames;

        // 上次报告中可用或走缓存的直播地址
        HashSet<String> okUrls = new HashSet<>();
        if (lives != null) {
            for (JsonElement element : lives) {
                if (!element.isJsonObject()) {
                    continue;
                }
                String status = JsonUtil.getString(element.getAsJsonObject(), "status");
                if (!"ok".equals(status) && !"cached".equals(status)) {
                    continue;
                }
                okUrls.add(ClassLimits.normalizeUrl(JsonUtil.getString(element.getAsJsonObject(), "url")));
            }
        }

        // True when the disabled set holds the bare inline URL; the flag goes to isDisabled
        // together with the set.
        boolean includeInline = disabledLives.contains("eldertv-live://inline");
        LinkedHashMap<String, HttpRequest> candidateLives = new LinkedHashMap<>();
        // Merged in manual, cached, subscribed order with putIfAbsent, so a URL present in several
        // maps keeps its manual entry, and iteration follows that registration order.
        for (LinkedHashMap<String, HttpRequest> lm : new LinkedHashMap[]{registry.manual, registry.cached, registry.subscribed}) {
            for (Map.Entry<String, HttpRequest> e : lm.entrySet()) {
                candidateLives.putIfAbsent(e.getKey(), e.getValue());
            }
        }
        // 先按配置顺序排，其余按登记顺序追加
        ArrayList<HttpRequest> ordered = new ArrayList<>();
        HashSet<String> seen = new HashSet<>();
        if (liveOrder != null) {
            for (String u : liveOrder) {
                // Inline keys are used verbatim and all others are normalized to match the
                // registry keys; unknown URLs and repeats in liveOrder are skipped through seen.
                String key = u.startsWith("eldertv-live://inline/") ? u : ClassLimits.normalizeUrl(u);
                HttpRequest s = candidateLives.get(key);
                if (s != null && seen.add(key)) ordered.add(s);
            }
        }
        // Candidates not named in liveOrder follow in registration order; seen prevents listing
        // any source twice.
        for (Map.Entry<String, HttpRequest> e : candidateLives.entrySet()) {
            if (seen.add(e.getKey())) ordered.add(e.getValue());
        }

        // 单源直播并发探测
        ArrayList<HttpRequest> toProbe = new ArrayList<>();
        for (HttpRequest s : ordered) {
            // Multi-stream sources already carry their items, and disabled ones get a "disabled"
            // row, so neither is probed.
            if (!s.isMulti() && !ClassLimits.isDisabled(s, disabledLives, includeInline)) toProbe.add(s);
        }
        HashMap<HttpRequest, FetchResult> probed = new HashMap<>();
        if (!toProbe.isEmpty()) {
            // Uses at most four threads and never more than there are sources; for example, two
            // sources get two threads.
            int workers = Math.min(4, toProbe.size());
            ExecutorService probePool = Executors.newFixedThreadPool(workers);
            try {
                ArrayList<Future<FetchResult>> futures = new ArrayList<>();
                for (HttpRequest s : toProbe) {
                    futures.add(probePool.submit(new MultiTaskCallable(resolver, s, 4)));
                }
                // Futures are read in submission order, so index i matches toProbe.get(i). Any
                // failure or interruption becomes FetchResult(-1, null), which the status logic
                // below treats like an unreachable source.
                for (int i = 0; i < futures.size(); i++) {
                    FetchResult r;
                    try {
                        r = futures.get(i).get();
                    } catch (Exception e) {
                        r = new FetchResult(-1, null);
                    }
                    probed.put(toProbe.get(i), r);
                }
            } finally {
                // Runs after every result has been collected, or if collecting throws, so the pool
                // threads do not outlive this call.
                probePool.shutdownNow();
            }
        }

        ChannelCatalog catalog = new ChannelCatalog(1);
        JsonArray outLives = new JsonArray();
        JsonArray rows = new JsonArray();
        // Counts single sources that reached "ok" or "cached". Once it hits 20, later ones are
        // marked "over" and add nothing to the catalog or the output.
        int probeCount = 0;

        for (HttpRequest s : ordered) {
            String alias = liveNames == null ? null : liveNames.get(ClassLimits.normalizeUrl(s.url));
            String displayName = alias == null || alias.isEmpty() ? s.name : alias;
            ChannelStreams multi = s.streams;
            String url = s.url;
            if (ClassLimits.isDisabled(s, disabledLives, includeInline)) {
                // Disabled rows report count 0, and report the stream total for multi sources or
                // -1 otherwise.
                rows.add(ClassLimits.buildResult(s, displayName, "disabled", 0, s.isMulti() ? multi.count : -1));
                continue;
            }
            if (s.isMulti()) {
                // Each multi source gets a catalog entry; its items are attached under that
                // entry's index, with evict set to true.
                catalog.entries.add(new ChannelEntry(url, displayName));
                int liveIndex = catalog.entries.size() - 1;
                for (ChannelItem item : multi.items()) {
                    catalog.addChannel(liveIndex, item.name, item.group, item.streams, item.sourceCount, true);
                }
                List<ChannelItem> items = multi.items();
                rows.add(ClassLimits.buildResult(s, displayName, items.isEmpty() ? "empty" : "ok", items.size(), multi.count));
            } else {
                // Never null here, because the disabled check below matches the one used to build
                // toProbe and multi sources took the other branch.
                FetchResult r = probed.get(s);
                int code = r.code;
                List<RuleGroup> rules = r.rules;
                boolean wasOk = okUrls.contains(ClassLimits.normalizeUrl(url));
                // code above 0 gives "ok"; a negative code gives "cached" if the URL was ok or
                // cached last time and "unreachable" otherwise; 0 gives "empty". For example, code
                // -1 with the URL in okUrls yields "cached".
                String cn = code > 0 ? "ok" : code < 0 && wasOk ? "cached" : code < 0 ? "unreachable" : "empty";
                boolean nameOk = "ok".equals(cn) || "cached".equals(cn);
                // The 21st and later successful single sources are marked "over" and are not
                // counted.
                if (nameOk && probeCount >= 20) cn = "over";
                else if (nameOk) {
                    probeCount++;
                    // 带 UA / header，或没有解析出频道规则的源，作为独立直播输出
                    boolean needsHeaders = !s.userAgent.isEmpty()
                            || (s.headers != null && s.headers.size() > 0)
                            || rules == null;
                    if (rules != null) {
                        catalog.entries.add(new ChannelEntry(ClassLimits.normalizeUrl(url), displayName.isEmpty() ? url : displayName));
                        int liveIndex = catalog.entries.size() - 1;
                        // Sources that are also emitted as standalone lives pass evict false to
                        // addChannel; all others pass true.
                        boolean evict = !needsHeaders;
                        for (RuleGroup g : rules) {
                            ArrayList<String> opts = new ArrayList<>();
                            // Invalid options are dropped. A group left with no options is still
                            // passed to addChannel with an empty list.
                            for (RuleOption o : g.options) if (!o.isInvalid()) opts.add(o.url);
                            catalog.addChannel(liveIndex, g.name, g.group, opts, 1, evict);
                        }
                    }
                    if (needsHeaders) {
                        JsonObject live = s.headers;
                        JsonObject item = new JsonObject();
                        item.addProperty("name", displayName);
                        item.addProperty("url", url);
                        String ua = s.userAgent;
                        if (!ua.isEmpty()) {
                            item.addProperty("ua", ua);
                        }
                        if (live != null && live.size() > 0) {
                            // deepCopy keeps the emitted item from sharing the JsonObject held by
                            // the source.
                            item.add("header", live.deepCopy());
                        }
                        outLives.add(item);
                    }
                }
                // Negative probe codes are recorded as 0 in the row.
                rows.add(ClassLimits.buildResult(s, displayName, cn, Math.max(0, code), -1));
            }
        }
        // The three fields are replaced together only at the end, so readers before this point
        // still see the previous run's values.
        results = rows;
        this.channels = catalog; selectedHosts = cached;
        return outLives;
    }

    /**
     * Reads one subscription and merges its content into the shared accumulators. depth counts
     * depot nesting and subUrl is the top-level subscription stored on each accepted site. When
     * the fetch fails it falls back to storage.loadCached; with no cache either, only a report row
     * is added. A depot recurses into at most 30 children while depth is below 3, so a depot
     * fetched at depth 3 is reported but its children are ignored. Any other document adds its
     * parses, rules, flags, ads, lives and sites.
     */
    public final void fetchSite(int depth, String url, String subUrl) {
        // A repeated URL returns before any report is made, so it produces no second report row.
        if (!fetchedUrls.add(url)) return;
        JsonObject report = new JsonObject();
        report.addProperty("url", url);
        JsonUtil lists;
        try {
            // The non-http case is thrown into the catch below, so it takes the cache path and is
            // reported with error IOException.
            if (!url.startsWith("http")) {
                throw new IOException("only http(s) subscriptions are read");
            }
            Reader reader;
            try {
                // The browser user agent is tried only when opening with the first one throws
                // IOException; a second failure reaches the outer catch.
                reader = RemoteFetcher.openReader(url, "okhttp/3.12.0");
            } catch (IOException e) {
                reader = RemoteFetcher.openReader(url,
                        "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/94.0.4606.54 Safari/537.36");
            }
            try (Reader in = reader) {
                lists = JsonUtil.parse(in);
                // Depot documents are not saved, so for a depot URL the cache fallback has nothing
                // saved by this method to return.
                if (!lists.isDepot()) storage.save(url, lists);
                report.addProperty("status", "ok");
            }
        } catch (Exception e) {
            // Any exception, parse errors included, lands here; the report keeps only the
            // exception's simple class name.
            lists = storage.loadCached(url);
            report.addProperty("status", lists == null ? "failed" : "cached");
            report.addProperty("error", e.getClass().getSimpleName());
        }
        if (lists == null) {
            subscriptionReports.add(report);
            return;
        }
        ArrayList<JsonObject> dropSites = lists.sites;
        ArrayList<JsonObject> invalidChildren = lists.lives;
        ArrayList<DepotEntry> validDepots = lists.depots;

        if (lists.isDepot()) {
            report.addProperty("status", "depot");
            // children counts every depot entry, although at most 30 are followed.
            report.addProperty("children", validDepots.size());
            subscriptionReports.add(report);
            if (depth < 3) {
                int depotIndex = 0;
                for (DepotEntry depot : validDepots) {
                    // The post-increment lets indexes 0 through 29 through and breaks on the 31st
                    // entry.
                    if (depotIndex++ >= 30) break;
                    // Child URLs are resolved against the depot's own URL so relative links work;
                    // subUrl passes through unchanged, so sites keep the top-level subscription.
                    fetchSite(depth + 1, UrlUtil.resolveUrl(depot.url, url), subUrl);
                }
            }
            return;
        }

        report.addProperty("sites", dropSites.size());
        if (lists.truncated) report.addProperty("truncated", true);
        subscriptionReports.add(report);

        GroupFilter collector = this.outputCollector;
        // 解析接口：最多 20 个，按地址和类型去重
        for (JsonElement element : lists.parses) {
            JsonArray parses = collector.parses;
            // The cap of 20 counts parses across all subscriptions, because the collector is
            // shared. Non-object entries are skipped, as are those missing a name or url, and
            // these do not count.
            if (element.isJsonObject() && parses.size() < 20) {
                JsonObject parse = element.getAsJsonObject().deepCopy();
                String parseName = JsonUtil.getString(parse, "name");
                String parseUrl = JsonUtil.getString(parse, "url");
                if (!parseName.isEmpty() && !parseUrl.isEmpty()) {
                    String resolved = UrlUtil.resolveUrl(parseUrl, url);
                    if (!collector.parseKeys.add(resolved + "|" + JsonUtil.getString(parse, "type"))) {
                        continue;
                    }
                    parse.addProperty("url", resolved);
                    parses.add(parse);
                }
            }
        }
        // 规则按 host 合并，同 host 的 rule / filter / regex 取并集
        for (JsonElement element : lists.rules) {
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject rule = element.getAsJsonObject();
            // Rules with a script are ignored entirely.
            if (rule.has("script")) {
                continue;
            }
            String host = JsonUtil.getString(rule, "host");
            if (host.isEmpty()) {
                JsonElement hosts = rule.get("hosts");
                if (hosts != null && hosts.isJsonArray()) {
                    // The hosts array's JSON text becomes the key, so two rules merge only when
                    // their hosts arrays match element for element in the same order.
                    host = hosts.toString();
                }
            }
            if (host.isEmpty()) {
                continue;
            }
            JsonObject existing = collector.rules.get(host);
            if (existing == null) {
                // The first rule for a host is stored as a copy. Later rules for that host only
                // add values to rule, filter and regex; their other fields are ignored.
                collector.rules.put(host, rule.deepCopy());
                continue;
            }
            for (String field : new String[]{"rule", "filter", "regex"}) {
                if (rule.has(field) && rule.get(field).isJsonArray()) {
                    JsonArray merged = existing.has(field) && existing.get(field).isJsonArray()
                            ? existing.getAsJsonArray(field) : new JsonArray();
                    for (JsonElement value : rule.getAsJsonArray(field)) {
                        // contains uses element equality, so a value already in the merged array
                        // is not added again.
                        if (!merged.contains(value)) {
                            merged.add(value);
                        }
                    }
                    existing.add(field, merged);
                }
            }
        }
        lists.flags.forEach(collector.flags::add);
        lists.ads.forEach(collector.ads::add);
        // Live entries from site subscriptions go into the subscribed map, which has the lowest
        // precedence in buildLiveChannels.
        ClassLimits.collectLives(lists, url, liveRegistry.subscribed);
        // The report was already added to subscriptionReports; because the same object is
        // referenced, this count still appears in the summary.
        if (!invalidChildren.isEmpty()) report.addProperty("lives", invalidChildren.size());

        for (JsonObject source : dropSites) {
            SiteConverter converter = this.siteConverter;
            String spider = lists.spider;
            // The serial is taken before any check, so rejected sources use up numbers too.
            int serial = siteSerial++;
            KeywordFilter keywords = converter.filter;
            String name = JsonUtil.getString(source, "name");
            JsonObject site = new JsonObject();
            boolean tv = converter.isTv;
            // 电视端的 jar 站点保留全部字段，其余只保留白名单字段
            boolean keepAll = tv && SiteTypes.of(source) == 3;
            for (Map.Entry<String, JsonElement> entry : source.entrySet()) {
                if (keepAll || SiteConverter.keepKeys.contains(entry.getKey())) {
                    site.add(entry.getKey(), entry.getValue());
                }
            }
            String api = JsonUtil.getString(site, "api");
            // The api is resolved against the subscription URL unless the site type string is "3"
            // and the api is not relative.
            if (!"3".equals(JsonUtil.getString(site, "type")) || UrlUtil.isRelative(api)) {
                site.addProperty("api", UrlUtil.resolveUrl(api, url));
            }
            String jar = JsonUtil.getString(site, "jar");
            // Uses api as read before resolution. The document-level spider is inherited only when
            // the site has no jar and its api starts with "csp_"; for example, api "csp_Foo" with
            // no jar gets lists.spider, while an http api with no jar ends with an empty spider
            // and loses its jar field.
            if (!jar.isEmpty() || !api.startsWith("csp_")) {
                spider = jar;
            }
            if (spider.isEmpty()) {
                site.remove("jar");
            } else {
                site.addProperty("jar", UrlUtil.resolveUrl(spider, url));
            }
            String playUrl = JsonUtil.getString(site, "playUrl");
            if (UrlUtil.isRelative(playUrl)) {
                site.addProperty("playUrl", UrlUtil.resolveUrl(playUrl, url));
            }
            if (site.has("ext")) {
                site.add("ext", SiteConverter.resolveExt(site.get("ext"), url));
            }
            String resolvedApi = JsonUtil.getString(site, "api");
            SiteVerdict verdict;
            // Checks run in order and the first match sets the reason, so a site both local-only
            // and matching ad words is counted as "依赖本机地址".
            if (resolvedApi.isEmpty() || JsonUtil.getString(site, "key").isEmpty()) {
                verdict = SiteConverter.reject("配置无效", name);
            } else {
                int type = SiteTypes.of(site);
                // Type 5 is always rejected, and type 3 is rejected when no jar survived the step
                // above.
                if (type == 5) {
                    verdict = SiteConverter.reject("配置无效", name);
                } else if (type == 3 && JsonUtil.getString(site, "jar").isEmpty()) {
                    verdict = SiteConverter.reject("配置无效", name);
                } else if (resolvedApi.contains("127.0.0.1") || resolvedApi.contains("localhost")) {
                    verdict = SiteConverter.reject("依赖本机地址", name);
                } else {
                    JsonElement extElement = site.get("ext");
                    String extText = extElement == null ? "" : extElement.toString();
                    // The local-address test also covers the whole ext value as JSON text, so
                    // nested strings are caught too.
                    if (extText.contains("127.0.0.1") || extText.contains("localhost")) {
                        verdict = SiteConverter.reject("依赖本机地址", name);
                    } else if (KeywordFilter.matches(name, keywords.adWords)
                            && !KeywordFilter.matches(name, keywords.adAllowWords)) {
                        verdict = SiteConverter.reject("公告或推广", name);
                    } else {
                        boolean needsLogin;
                        // A pan pattern in the api or a pan word in the name marks a site as
                        // needing login. Otherwise TV jar sites skip the ext inspection below.
                        if (keywords.panApiPattern.matcher(resolvedApi).find()
                                || KeywordFilter.matches(name, keywords.panWords)) {
                            needsLogin = true;
                        } else if (tv && type == 3) {
                            needsLogin = false;
                        } else {
                            // 从 ext 判断是否网盘 / 需要登录
                            JsonElement ext = site.get("ext");
                            if (ext == null || ext.isJsonNull()) {
                                needsLogin = false;
                            } else if (ext.isJsonObject()) {
                                needsLogin = ext.getAsJsonObject().keySet().stream()
                                        .anyMatch(new KeyMatcher(keywords, 0));
                            } else {
                                // A string ext that mentions token.json or token_json needs login.
                                // A string holding a JSON object has its keys matched. Anything
                                // else, including text that fails to parse, is lowercased and
                                // matched against panExtWords.
                                String extString = ext.isJsonPrimitive() ? ext.getAsString() : ext.toString();
                                if (extString.contains("token.json") || extString.contains("token_json")) {
                                    needsLogin = true;
                                } else {
                                    String trimmed = extString.trim();
                                    JsonObject extObject = null;
                                    if (trimmed.startsWith("{")) {
                                        try {
                                            JsonElement parsed = JsonParser.parseString(trimmed);
                                            if (parsed.isJsonObject()) {
                                                extObject = parsed.getAsJsonObject();
                                            }
                                        } catch (RuntimeException e) {
                                            extObject = null;
                                        }
                                    }
                                    if (extObject != null) {
                                        needsLogin = extObject.keySet().stream().anyMatch(new KeyMatcher(keywords, 0));
                                    } else {
                                        String lowered = extString.toLowerCase(Locale.ROOT);
                                        needsLogin = keywords.panExtWords.stream().anyMatch(new TextMatcher(lowered, 1));
                                    }
                                }
                            }
                        }
                        if (needsLogin) {
                            verdict = SiteConverter.reject("网盘或需要登录", name);
                        } else {
                            if (name.isEmpty()) {
                                name = JsonUtil.getString(site, "key");
                            }
                            // The hash is taken before name, etName and key are rewritten, so it
                            // covers the converted fields, including the original key. Converted
                            // sites that are identical share the same "et_" key, which later
                            // lookups by key rely on.
                            String key = "et_".concat(ListUtil.hash(ListUtil.canonical(site)).substring(0, 16));
                            // name and etName get the same display name; run later rebuilds the
                            // published name from etName.
                            site.addProperty("name", keywords.displayName(name, name));
                            site.addProperty("etName", keywords.displayName(name, name));
                            site.addProperty("key", key);
                            verdict = new SiteVerdict(new SiteEntry(type, serial, site, key), null, name);
                        }
                    }
                }
            }
            String reason = verdict.error;
            SiteEntry entry = verdict.entry;
            if (entry != null) {
                entry.subscription = subUrl;
                collectedSites.add(entry);
            } else {
                Integer count = 1;
                // Each rejected source adds one to its reason's count.
                dropped.merge(reason, count, new CountMerger());
            }
            if ("网盘或需要登录".equals(reason)) {
                // Hosts come from the raw source, not the converted site.
                panHosts.addAll(LiveLinks.hostsOf(source));
            }
        }
    }

    /**
     * Measures response times for at most 20 selected sites that have type 1 and a site "type"
     * other than "0". Candidates are ordered by a value SpeedComparator takes from the stored
     * history, and the first 20 are probed on four threads. Each probed key records a test time in
     * the history, and successful probes also add a sample and count toward speeds. The history is
     * saved only if at least one key was probed.
     */
    public final void speedTest(ArrayList<SiteEntry> selected) {
        // 开关为 true 时跳过测速
        if (speedTestSwitch.getAsBoolean()) return;
        ArrayList<String> targets = new ArrayList<>();
        HashMap<String, SiteEntry> bySite = new HashMap<>();
        for (SiteEntry source : selected) {
            if (source.type != 1 || "0".equals(JsonUtil.getString(source.site, "type"))) {
                continue;
            }
            targets.add(source.key);
            // If two selected entries share a key, the later one is the one probed.
            bySite.put(source.key, source);
        }
        SpeedHistory history = new SpeedHistory(storage.file("speed.json"));
        ArrayList<String> sortedKeys = new ArrayList<>(targets);
        sortedKeys.sort(Comparator.comparingLong(new SpeedComparator(history, 0)));
        // A view of at most the first 20 keys in the sorted order.
        List<String> keys = sortedKeys.subList(0, Math.min(20, sortedKeys.size()));
        // With nothing to test, the method returns before creating a pool or saving the history.
        if (keys.isEmpty()) return;
        ExecutorService pool = Executors.newFixedThreadPool(4);
        try {
            LinkedHashMap<String, Future<Long>> futures = new LinkedHashMap<>();
            // LinkedHashMap keeps submission order, so results are read back in the sorted order.
            for (String k : keys) futures.put(k, pool.submit(new SpeedProbe(1, this, bySite, k)));
            for (Map.Entry<String, Future<Long>> entry : futures.entrySet()) {
                long rt;
                try {
                    rt = entry.getValue().get();
                } catch (Exception e) {
                    // A failed or interrupted probe counts as -1, which still updates testedAt but
                    // adds no sample.
                    rt = -1L;
                }
                String dedupeLabel = entry.getKey();
                // 每次测过都记录时间，只有测通才追加样本，最多保留 3 个
                long now = System.currentTimeMillis();
                SpeedRecord rec = history.records.computeIfAbsent(dedupeLabel, k -> new SpeedRecord());
                rec.testedAt = now;
                if (rt > 0) {
                    rec.samples.add(rt);
                    while (rec.samples.size() > 3) rec.samples.remove(0);
                }
                if (rt > 0) speeds++;
            }
        } finally {
            pool.shutdownNow();
        }
        // Saved after the pool is shut down and all results have been read.
        history.save();
    }

    /**
     * Runs the whole sync and marks checkpoints fetch, gate, probe, live, speed and done along the
     * way. It fetches site and live subscriptions, selects sites, gates jar groups, probes type-1
     * sites, and retries failed ones through the relay. It then deduplicates, fills quotas and
     * assigns searchable slots. After building lives it publishes the output only when the
     * selection is large enough, then runs speedTest and writes report.json.
     */
    public final void run() {
        ChannelConfig config = storage.loadConfig();
        // For example, 1.5 GiB divides to 1 and gives 100, 3 GiB gives 200, and 8 GiB gives 300.
        int autoMaxSites = (memoryBytes / (1024L * 1024L * 1024L)) < 2 ? 100 : (memoryBytes / (1024L * 1024L * 1024L)) < 4 ? 200 : 300;
        // Zero or negative config values fall back to 30 jars, 60 searchable sites and the
        // memory-based site cap.
        int maxJars = config.maxJars > 0 ? config.maxJars : 30;
        Limits limits = new Limits(
                config.maxSites > 0 ? config.maxSites : autoMaxSites,
                config.maxSearchable > 0 ? config.maxSearchable : 60,
                maxJars);
        // siteConverter has to exist before the first fetchSite call below.
        this.siteConverter = new SiteConverter(siteRules, FileUtil.isTv()); storage.checkpoint("fetch", true);
        // Each subscription passes its own URL as subUrl, so sites found through its depots are
        // credited to it.
        for (ChannelConfig.Subscription source : subList(config.subscriptions, config.maxSubscriptions)) {
            fetchSite(0, source.url, source.url);
        }
        for (ChannelConfig.Subscription source : subList(config.liveSubscriptions, config.maxLiveSubscriptions)) {
            String liveUrl = source.url;
            ClassLimits registry = this.liveRegistry;
            JsonObject report = new JsonObject();
            report.addProperty("url", liveUrl);
            report.addProperty("live", true);
            try {
                if (!liveUrl.startsWith("http")) {
                    throw new IOException("only http(s) subscriptions are read");
                }
                Reader reader;
                try {
                    reader = RemoteFetcher.openReader(liveUrl, "okhttp/3.12.0");
                } catch (IOException e) {
                    reader = RemoteFetcher.openReader(liveUrl,
                            "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/94.0.4606.54 Safari/537.36");
                }
                try (BufferedReader in = new BufferedReader(reader, 8192)) {
                    // 先看开头，区分直播清单文本和订阅 JSON
                    in.mark(8192);
                    char[] head = new char[4096];
                    int read = in.read(head);
                    in.reset();
                    // An empty stream, or a head that does not look like a live list, is parsed as
                    // subscription JSON; its lives go into the cached map.
                    if (read <= 0 || !FileUtil.looksLikeLiveList(new String(head, 0, read))) {
                        JsonUtil lists = JsonUtil.parse(in);
                        // Unlike fetchSite, every parsed live subscription is saved.
                        storage.save(liveUrl, lists);
                        ClassLimits.collectLives(lists, liveUrl, registry.cached);
                        report.addProperty("status", "ok");
                        report.addProperty("lives", lists.lives.size());
                    } else {
                        if (liveUrl.startsWith("http")) {
                            // A plain live list is registered as one source named by its URL;
                            // putIfAbsent keeps any earlier entry for the same normalized URL.
                            registry.cached.putIfAbsent(ClassLimits.normalizeUrl(liveUrl),
                                    new HttpRequest("", liveUrl, "", null, liveUrl, null));
                        }
                        report.addProperty("status", "ok");
                        report.addProperty("list", true);
                    }
                }
            } catch (Exception e) {
                // On failure, cached JSON lives are used when present. Otherwise the URL itself is
                // registered, so buildLiveChannels still probes it.
                JsonUtil lists = storage.loadCached(liveUrl);
                report.addProperty("status", lists == null ? "failed" : "cached");
                report.addProperty("error", e.getClass().getSimpleName());
                if (lists == null) {
                    if (liveUrl.startsWith("http")) {
                        registry.cached.putIfAbsent(ClassLimits.normalizeUrl(liveUrl),
                                new HttpRequest("", liveUrl, "", null, liveUrl, null));
                    }
                } else {
                    ClassLimits.collectLives(lists, liveUrl, registry.cached);
                }
            }
            subscriptionReports.add(report);
        }
        ArrayList<SiteEntry> keptSites = selectSites(config);

        storage.checkpoint("gate", true);
        // jar 网关：按 jar 分组，超出上限或无法加载的 jar 连同站点一起隔离
        LinkedHashMap<String, List<SiteEntry>> jarGroups = new LinkedHashMap<>();
        for (SiteEntry source : keptSites) {
            if (source.type == 3) {
                jarGroups.computeIfAbsent(JsonUtil.getString(source.site, "jar"), k -> new ArrayList<>()).add(source);
            }
        }
        ArrayList<String> jarKeys = new ArrayList<>(jarGroups.keySet());
        jarKeys.sort(Comparator.comparingInt(new SortKeyFunction(0, jarGroups)));
        HashSet<String> blockedJarKeys = new HashSet<>();
        HashMap<String, String> reliableUrls = new HashMap<>();
        HashMap<String, Map<String, String>> jarCompat = new HashMap<>();
        HashSet<String> acceptedJars = new HashSet<>();
        for (String jarKey : jarKeys) {
            // The cap counts distinct resolved URLs, so two jar keys that resolve to the same URL
            // use one slot.
            if (acceptedJars.size() < maxJars) {
                SpiderResult reliable = SpiderJarLoader.resolveSpider(jarKey);
                String url = reliable.url;
                String rejectReason = reliable.reason;
                // An empty resolved URL blocks the whole group; every site in it is counted under
                // the returned reason and the group is listed in quarantined.
                if (url.isEmpty()) {
                    blockedJarKeys.add(jarKey);
                    String dropKey = rejectReason;
                    dropped.merge(dropKey, jarGroups.get(jarKey).size(), new CountMerger());
                    JsonObject row = new JsonObject();
                    int index = jarGroups.get(jarKey).size();
                    row.addProperty("jar", JarSpec.parse(jarKey).name);
                    row.addProperty("reason", rejectReason);
                    row.addProperty("sites", index);
                    quarantined.add(row);
                } else {
                    reliableUrls.put(jarKey, url);
                    acceptedJars.add(url);
                    // On TV no compatibility map is fetched, so no TV site is dropped as
                    // unsupported below.
                    if (!FileUtil.isTv()) {
                        Map<String, String> compat = SpiderJarLoader.getCompatMap(url);
                        jarCompat.put(jarKey, compat);
                    }
                }
            } else {
                blockedJarKeys.add(jarKey);
                // Groups past the cap are dropped with their full size counted.
                dropped.merge("超出 jar 上限", jarGroups.get(jarKey).size(), new CountMerger());
            }
        }
        ArrayList<SiteEntry> compatible = new ArrayList<>();
        for (SiteEntry source : keptSites) {
            if (source.type != 3) {
                compatible.add(source);
                continue;
            }
            // Sites of blocked groups were already counted above, so they are skipped without
            // another count.
            if (blockedJarKeys.contains(JsonUtil.getString(source.site, "jar"))) continue;
            Map<String, String> reported = jarCompat.getOrDefault(JsonUtil.getString(source.site, "jar"), Collections.<String, String>emptyMap());
            String api = source.apiUrl();
            int index = api.indexOf("csp_");
            // The class name is the text after the first "csp_"; for example "csp_Foo" gives
            // "Foo". An api without "csp_" gives "", which is blocked only if the map has an empty
            // key.
            String spiderClass = index < 0 ? "" : api.substring(index + 4);
            boolean blocked = reported.containsKey(spiderClass);
            if (blocked) {
                dropped.merge("系统版本不支持", 1, new CountMerger());
                continue;
            }
            // Both the site's jar field and source.jar are rewritten to the resolved URL, so later
            // grouping by source.jar uses resolved URLs.
            source.site.addProperty("jar", source.jar = reliableUrls.get(JsonUtil.getString(source.site, "jar")));
            compatible.add(source);
        }

        ArrayList<SiteEntry> survivors = ListUtil.sortedBy(compatible, new KeyedFactory(6));

        storage.checkpoint("probe", true);
        // Only type-1 sites are probed, on six threads; a failed task is ignored and leaves that
        // site as it was.
        ExecutorService pool = Executors.newFixedThreadPool(6);
        try {
            ArrayList<Future<?>> futures = new ArrayList<>();
            for (SiteEntry source : survivors) {
                int kind = source.type;
                if (kind == 1) futures.add(pool.submit(new SiteTask(this, source, 1)));
            }
            for (Future<?> f : futures) {
                try {
                    f.get();
                } catch (Exception e) { /* ignore */
                }
            }
        } finally {
            pool.shutdownNow();
        }

        // 兜底解析：本地探测失败的 api 站点经中转再探一次，探通才替换 api
        Resolver resolveApi = this.fallbackResolver;
        if (resolveApi != null) {
            for (SiteEntry source : survivors) {
                int kind = source.type;
                // Only type-1 sites with negative latency and a site type other than "0" are
                // retried through the relay.
                if (kind != 1 || source.latency >= 0
                        || "0".equals(JsonUtil.getString(source.site, "type"))) continue;
                String recoveredKey = source.key;
                String recoveredName = JsonUtil.getString(source.site, "name");
                String original = source.apiUrl();
                String recovered = ((RelayClient) resolveApi).resolve(recoveredKey, recoveredName, original);
                if (recovered != null) {
                    ProbeResult r = RemoteFetcher.probe(recovered, false);
                    long resolvedLatency = r.latency;
                    // The api, tokens and latency are replaced only when the relayed api answers;
                    // otherwise the site keeps its original api.
                    if (resolvedLatency >= 0) {
                        source.tokens = r.tokens;
                        source.latency = resolvedLatency;
                        source.site.addProperty("api", recovered);
                        relayed++;
                    }
                }
            }
        }

        // Pinned keys in config order; repeats collapse.
        LinkedHashSet<String> favAll = new LinkedHashSet<>(config.pinnedKeys);
        ArrayList<SiteEntry> managedSites = new ArrayList<>();
        ArrayList<SiteEntry> responsiveSites = new ArrayList<>();
        ArrayList<SiteEntry> jarSites = new ArrayList<>();
        ArrayList<SiteEntry> otherSites = new ArrayList<>();
        ArrayList<SiteEntry> unmanagedSites = new ArrayList<>();
        ArrayList<SiteEntry> ranked = new ArrayList<>(survivors);
        ranked.sort(Comparator.comparingInt(new SortKeyFunction(2, favAll)).thenComparingInt(new IntKeyFunction(20))
                .thenComparingLong(new LongKeyFunction(8)).thenComparingInt(new IntKeyFunction(21)));
        HashSet<String> sameSites = new HashSet<>();
        // 去重：收藏的站点全部保留；其余同签名只留一个，内容重合 80% 以上的也视为重复
        for (SiteEntry source : ranked) {
            String siteName = source.signature;
            // The signature is recorded for pinned sites too, so a later non-pinned site with the
            // same signature is dropped.
            boolean siteOk = sameSites.add(siteName);
            if (!favAll.contains(source.key)) {
                if (!siteOk) continue;
                boolean subset = false;
                for (SiteEntry kept : managedSites) {
                    // Overlap is tested only when both sites have at least five tokens, against
                    // every site already kept, pinned ones included. With 6 and 10 tokens, min is
                    // 6 and 480 is needed: 5 shared tokens (500) drops the site, 4 (400) keeps it.
                    if (source.tokens.size() >= 5 && kept.tokens.size() >= 5) {
                        int overlap = 0;
                        for (String t : source.tokens) if (kept.tokens.contains(t)) overlap++;
                        int min = Math.min(source.tokens.size(), kept.tokens.size());
                        if (overlap * 100 >= min * 80) {
                            subset = true;
                            break;
                        }
                    }
                }
                if (subset) continue;
            }
            managedSites.add(source);
        }
        managedSites.sort(Comparator.comparingInt(new IntKeyFunction(22)));
        // Type-3 sites go to jarSites whether or not they responded. Unresponsive type-1 sites
        // land in no bucket, so they can only be selected as pinned sites.
        for (SiteEntry source : managedSites) {
            if (source.type == 3) {
                jarSites.add(source);
            } else if (source.latency >= 0) {
                responsiveSites.add(source);
            } else if (source.type == 4) {
                unmanagedSites.add(source);
            } else if (source.type == 2) {
                otherSites.add(source);
            }
        }
        responsiveSites.sort(Comparator.comparingLong(new LongKeyFunction(9)).thenComparingInt(new IntKeyFunction(23)));

        ArrayList<SiteEntry> selected = new ArrayList<>();
        HashMap<String, SiteEntry> bySite = new HashMap<>();
        // Pinned sites are looked up among all survivors, so a pinned site removed as a duplicate
        // can still be selected; pinned keys with no survivor are ignored.
        for (SiteEntry source : survivors) {
            bySite.putIfAbsent(source.key, source);
        }
        for (String key : favAll) {
            SiteEntry source = bySite.get(key);
            if (source != null && selected.size() < limits.maxSites) {
                selected.add(source);
            }
        }

        // The first argument is min(maxSites, current size + maxSites/2); with maxSites 100 and 3
        // pinned sites it is 53.
        ListTrimmer.fill(Math.min(limits.maxSites, selected.size() + limits.maxSites / 2), responsiveSites, selected);

        List<SiteEntry> unmanaged = ListTrimmer.trimmed(unmanagedSites, limits);
        // Unmanaged sites then get a limit of current size plus a fifth of maxSites, never above
        // maxSites.
        ListTrimmer.fill(Math.min(limits.maxSites, selected.size() + limits.maxSites / 5), unmanaged, selected);

        // jar 站点按 jar 轮流取，同一 api 最多取 jarMax 个
        LinkedHashMap<String, Deque<SiteEntry>> byJar = new LinkedHashMap<>();
        for (SiteEntry source : jarSites) {
            byJar.computeIfAbsent(source.jar, k -> new ArrayDeque<>()).add(source);
        }
        ArrayList<Deque<SiteEntry>> jarQueues = new ArrayList<>(byJar.values());
        jarQueues.sort(Comparator.comparingInt(new IntKeyFunction(24)));
        // Only the first maxJars queues in sorted order are kept.
        if (jarQueues.size() > maxJars) jarQueues = new ArrayList<>(jarQueues.subList(0, maxJars));
        // At least 5; maxSites 100 gives 10 and 300 gives 30.
        int jarMax = Math.max(5, limits.maxSites / 10);
        HashMap<String, Integer> jarCount = new HashMap<>();
        ArrayList<SiteEntry> pickedJars = new ArrayList<>();
        boolean added = true;
        // Each pass takes at most one site from each queue, first discarding front sites whose api
        // has reached jarMax. The loop stops after a pass adds nothing. Queues A=[a1, a2] and
        // B=[b1] yield a1, b1, a2.
        while (added) {
            added = false;
            for (Deque<SiteEntry> queue : jarQueues) {
                SiteEntry source = null;
                while (!queue.isEmpty() && jarCount.getOrDefault(queue.peekFirst().apiUrl(), 0).intValue() >= jarMax)
                    queue.pollFirst();
                if (!queue.isEmpty()) source = queue.pollFirst();
                if (source == null) continue;
                jarCount.merge(source.apiUrl(), 1, new CountMerger());
                pickedJars.add(source);
                added = true;
            }
        }
        // Later fills all use maxSites as the limit, in the order jar picks, responsive, type 2,
        // then unmanaged trimmed again.
        ListTrimmer.fill(limits.maxSites, pickedJars, selected);
        ListTrimmer.fill(limits.maxSites, responsiveSites, selected);
        ListTrimmer.fill(limits.maxSites, otherSites, selected);
        ListTrimmer.fill(limits.maxSites, ListTrimmer.trimmed(unmanagedSites, limits), selected);

        HashSet<String> selectedKeys = new HashSet<>();
        for (SiteEntry source : selected) {
            selectedKeys.add(source.key);
        }
        // Survivors not selected by key form the bench, published alongside the main output.
        ArrayList<SiteEntry> bench = new ArrayList<>();
        for (SiteEntry source : survivors) {
            if (!selectedKeys.contains(source.key)) bench.add(source);
        }

        // 可搜索名额在普通站点与 jar / 类型 4 站点之间交替分配
        ArrayList<SiteEntry> apiCandidates = new ArrayList<>();
        ArrayList<SiteEntry> jarCandidates = new ArrayList<>();
        for (SiteEntry source : selected) {
            // Sites already marked searchable "0" take no slot and are written as 0 below.
            if ("0".equals(JsonUtil.getString(source.site, "searchable"))) {
                continue;
            }
            if (source.type == 3 || source.type == 4) {
                jarCandidates.add(source);
            } else {
                apiCandidates.add(source);
            }
        }
        HashSet<SiteEntry> searchable = new HashSet<>();
        int apiIdx = 0;
        // Slots alternate between the two lists by index; with a limit of 3, api sites [a1, a2]
        // and jar sites [j1, j2] yield a1, j1, a2.
        while (searchable.size() < limits.maxSearchable && (apiIdx < apiCandidates.size() || apiIdx < jarCandidates.size())) {
            if (apiIdx < apiCandidates.size() && searchable.size() < limits.maxSearchable) {
                searchable.add(apiCandidates.get(apiIdx));
            }
            if (apiIdx < jarCandidates.size() && searchable.size() < limits.maxSearchable) {
                searchable.add(jarCandidates.get(apiIdx));
            }
            apiIdx++;
        }
        for (SiteEntry source : selected) {
            source.site.addProperty("searchable", searchable.contains(source) ? 1 : 0);
        }
        // Counts the survivors removed by signature or token overlap.
        int duplicates = survivors.size() - managedSites.size();
        for (SiteEntry source : selected) {
            JsonObject site = source.site;
            site.addProperty("name", config.rewriteName(source.key, JsonUtil.getString(site, "etName")));
        }

        storage.checkpoint("live", true);
        // Runs before the publish decision, so the live fields are updated even when nothing is
        // published.
        JsonArray finalOutLives = buildLiveChannels(config);
        // 没有选中站点，或选中数不到上次发布的三分之一时，不覆盖上次结果
        boolean publishOutputs = false;
        if (!selected.isEmpty()) {
            JsonObject prev = storage.readJson("current.json");
            int prevCount = prev != null && prev.get("sites") instanceof JsonArray
                    ? ((JsonArray) prev.get("sites")).size() : 0;
            // For example, a previous output of 90 sites requires at least 30; with no previous
            // file prevCount is 0, so any non-empty selection publishes.
            publishOutputs = selected.size() >= prevCount / 3;
        }
        if (publishOutputs) {
            JsonArray temp = new JsonArray();
            for (SiteEntry src : bench) {
                temp.add(src.site);
            }
            GroupFilter collector = this.outputCollector;
            JsonObject output = new JsonObject();
            JsonArray selectedSites = new JsonArray();
            for (SiteEntry src : selected) {
                selectedSites.add(src.site);
            }
            output.add("sites", selectedSites);
            output.add("parses", collector.parses);
            output.add("rules", GroupFilter.toJsonArray(collector.rules.values()));
            output.add("flags", GroupFilter.toJsonArray(collector.flags));
            output.add("ads", GroupFilter.toJsonArray(collector.ads));
            JsonArray panHostArray = new JsonArray();
            for (String host : panHosts) {
                panHostArray.add(host);
            }
            output.add("eldertv_pan_hosts", panHostArray);

            ChannelCatalog channelsSnapshot = this.channels;
            // The config is read again here, so the grouping settings are those in storage at this
            // point.
            ChannelConfig cfgSnap = storage.loadConfig();
            ChannelFilter filterSnap = cfgSnap.buildGroupConfig();
            String groupingSnap = cfgSnap.groupMode;
            boolean hasGroupsSnap = cfgSnap.hasGroupSettings();
            // An explicit "auto" or "source" mode is kept; any other mode becomes "source" when
            // group settings exist and "auto" otherwise. In auto mode the filter is rebuilt from
            // only unlimited and groupMap.
            String filterMode = ("auto".equals(groupingSnap) || "source".equals(groupingSnap))
                    ? groupingSnap : (hasGroupsSnap ? "source" : "auto");
            if ("auto".equals(filterMode)) filterSnap = new ChannelFilter(filterSnap.unlimited, filterSnap.groupMap);
            Set<String> streamerSnap = this.selectedHosts;
            ArrayList<ChannelItem> mergedList = new ArrayList<>();
            for (ChannelGroup s : channelsSnapshot.items.values()) {
                ChannelItem m = new ChannelItem(s.name, s.group, s.order);
                m.sourceCount = s.sourceCount;
                for (String st : s.streams) {
                    // Keeps at most five streams per channel and skips those in selectedHosts;
                    // channels left with no stream are dropped.
                    if (m.streams.size() < 5 && !streamerSnap.contains(st)) {
                        m.streams.add(st);
                    }
                }
                if (!m.streams.isEmpty()) mergedList.add(m);
            }
            ChannelOrder cmp = ChannelCatalog.comparator;
            List<ChannelItem> list = filterSnap.apply(mergedList, cmp);
            // Above 3000 channels, with a limited filter, the list is sorted by two keys, cut to
            // 3000, re-sorted and regrouped.
            if (!filterSnap.unlimited && list.size() > 3000) {
                list.sort(Comparator.comparingInt(new IntKeyFunction(3)).thenComparingInt(new IntKeyFunction(4)));
                list = new ArrayList<>(list.subList(0, 3000));
                list.sort(Comparator.comparingInt(new IntKeyFunction(5)));
                list = filterSnap.regroup(list, cmp);
            }
            // 同名分组合并到首次出现的位置
            LinkedHashMap<String, StringBuilder> deduped = new LinkedHashMap<>();
            for (ChannelItem ch : list) {
                // Commas become spaces because the comma separates fields; each group yields lines
                // like "Name,url1#url2".
                deduped.computeIfAbsent(ch.group, k -> new StringBuilder())
                        .append(ch.name.replace(',', ' ')).append(',')
                        .append(String.join("#", ch.streams)).append('\n');
            }
            StringBuilder inline = new StringBuilder();
            for (Map.Entry<String, StringBuilder> en : deduped.entrySet()) {
                inline.append(en.getKey().replace(',', ' '));
                // Each group opens with a "Group,#genre#" line, followed by its channel lines.
                inline.append(",#genre#\n");
                inline.append(en.getValue());
            }
            String content = inline.toString();
            JsonArray lives = new JsonArray();
            // The inline entry is added only when there is content; otherwise lives-inline.txt is
            // deleted, so no earlier list remains next to the new output.
            if (!content.isEmpty()) {
                JsonObject inlineLive = new JsonObject();
                inlineLive.addProperty("name", "订阅内置频道");
                inlineLive.addProperty("url", "eldertv-live://inline");
                lives.add(inlineLive);
            }
            // Standalone lives follow the inline entry.
            lives.addAll(finalOutLives);
            output.add("lives", lives);

            if (content.isEmpty()) {
                storage.file("lives-inline.txt").delete();
            } else {
                storage.writeText("lives-inline.txt", content);
            }

            ChannelCatalog cs = this.channels; long ts = System.currentTimeMillis();
            JsonObject root = new JsonObject();
            root.addProperty("time", ts);
            root.addProperty("total", cs.items.size());
            JsonArray lists = new JsonArray();
            for (ChannelEntry live : cs.entries) {
                JsonObject item = new JsonObject();
                item.addProperty("key", live.key);
                item.addProperty("name", live.name);
                lists.add(item);
            }
            root.add("lists", lists);
            List<ChannelGroup> chList = new ArrayList<>(cs.items.values());
            // channels.json keeps at most 8000 channels, chosen by sorting on two keys and then
            // restored to a third ordering.
            if (chList.size() > 8000) {
                chList.sort(Comparator.comparingInt(new IntKeyFunction(0)).thenComparingInt(new IntKeyFunction(1)));
                chList = new ArrayList<>(chList.subList(0, 8000));
                chList.sort(Comparator.comparingInt(new IntKeyFunction(2)));
            }
            JsonArray chArr = new JsonArray();
            for (ChannelGroup ch : chList) {
                JsonObject o = new JsonObject();
                o.addProperty("k", ch.key);
                o.addProperty("n", ch.name);
                o.addProperty("g", ch.group);
                o.addProperty("s", ch.sourceCount);
                o.addProperty("l", ch.streams.size());
                JsonArray sl = new JsonArray();
                for (int s : ch.sources) sl.add(s);
                o.add("src", sl);
                chArr.add(o);
            }
            root.add("channels", chArr);
            storage.writeText("channels.json", root.toString());

            // The bench goes out as a separate array next to the main output.
            storage.publish(temp, output);
        }
        storage.checkpoint("speed", true);
        // Runs whether or not anything was published.
        speedTest(selected);
        JsonObject summary = new JsonObject();
        summary.addProperty("time", System.currentTimeMillis());
        summary.addProperty("rulesVersion", siteRules.version);
        summary.addProperty("published", publishOutputs);
        summary.addProperty("selected", selected.size());
        summary.addProperty("bench", bench.size());
        summary.addProperty("duplicates", duplicates);
        summary.addProperty("relayed", relayed);
        summary.addProperty("speeds", speeds);
        summary.add("subscriptions", subscriptionReports);
        JsonObject droppedSummary = new JsonObject();
        // Copies every reason and count into the summary object.
        dropped.forEach(new MapEntryConsumer(droppedSummary, 0));
        summary.add("dropped", droppedSummary);
        summary.add("quarantined", quarantined);
        summary.add("lives", results);
        storage.writeText("report.json", summary.toString());
        storage.checkpoint("done", false);
    }

    /**
     * Sorts the collected sites, records every subscription each site came from, and drops
     * manually disabled keys. Origins are gathered under two keys, ListUtil.keyOf(site) and the
     * generated key, so a site found through several subscriptions lists all of them. etSub holds
     * the first origin, and etSubs is written only when there are two or more.
     */
    private ArrayList<SiteEntry> selectSites(ChannelConfig config) {
        ArrayList<SiteEntry> all = ListUtil.sortedBy(collectedSites, new KeyedFactory(5));
        // 汇总每个站点出现过的订阅来源
        Map<String, Set<String>> etSubByKey = new HashMap<>();
        Map<String, Set<String>> etSubByUrl = new HashMap<>();
        for (SiteEntry s : collectedSites) {
            if (s.subscription.isEmpty()) continue;
            etSubByKey.computeIfAbsent(ListUtil.keyOf(s.site), k -> new LinkedHashSet<>()).add(s.subscription);
            etSubByUrl.computeIfAbsent(s.key, k -> new LinkedHashSet<>()).add(s.subscription);
        }
        for (SiteEntry s : all) {
            LinkedHashSet<String> subs = new LinkedHashSet<>();
            if (!s.subscription.isEmpty()) subs.add(s.subscription);
            subs.addAll(etSubByKey.getOrDefault(ListUtil.keyOf(s.site), Collections.emptySet()));
            subs.addAll(etSubByUrl.getOrDefault(s.key, Collections.emptySet()));
            if (subs.isEmpty()) continue;
            // The site's own subscription is inserted first, so it becomes etSub when non-empty.
            s.site.addProperty("etSub", subs.iterator().next());
            // Removed before it may be re-added, so a site with a single origin carries no etSubs
            // left over from its input.
            s.site.remove("etSubs");
            if (subs.size() >= 2) {
                JsonArray arr = new JsonArray();
                subs.forEach(new ArrayAppender(arr, 0));
                s.site.add("etSubs", arr);
            }
        }
        Collection<String> disabled = config.disabledKeys;
        HashSet<String> disabledSet = new HashSet<>(disabled);
        ArrayList<SiteEntry> selected = new ArrayList<>();
        for (SiteEntry source : all) {
            // Each disabled entry adds one to the count, so duplicates are counted separately.
            if (disabledSet.contains(source.key)) {
                dropped.merge("已手动停用", 1, new CountMerger());
            } else {
                selected.add(source);
            }
        }
        return selected;
    }

    /**
     * 按配置的数量上限截取订阅列表。
     */
    private static List<ChannelConfig.Subscription> subList(List<ChannelConfig.Subscription> merged, int limit) {
        int keep = ChannelConfig.clampLimit(limit);
        // Returns a view of the first keep entries when the list is longer, and the list itself
        // otherwise.
        return merged.size() > keep ? merged.subList(0, keep) : merged;
    }
}
