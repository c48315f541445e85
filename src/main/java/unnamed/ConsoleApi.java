/*
 * Serves the console that a phone opens: the setup and console HTML pages, and a JSON API under
 * "/console/api/" that pairs a phone, reports state and changes the aggregation settings. serve()
 * first requires AuthUtil to allow or trust the caller. Only a POST to "pair" then goes through
 * without a token; every other API call needs an "x-eldertv-token" header that
 * PairingHolder.session accepts. Most actions load ChannelConfig from AggregateHub.storage(),
 * change it, save it and reply with buildState(), so the page gets the whole refreshed state after
 * each change.
 */
package unnamed;

import android.app.ActivityManager;
import android.util.Log;

import com.tornerix.android.tv.App;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Method;
import fi.iki.elonen.NanoHTTPD.Response;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/** 控制台网页与接口：配对码认证、订阅设置、聚合触发与进度。 */
public final class ConsoleApi implements RequestRouter {
    @Override
    public final boolean isConsolePath(String path) {
        // Page paths must match exactly, while any path under "/console/api/" counts, so
        // "/console/api/run" matches but "/consoles" does not.
        return path.equals("/")
            || path.equals("/console") || path.equals("/c") || path.equals("/setup")
            || path.startsWith("/console/api/");
    }

    @Override
    public final Response serve(IHTTPSession session, String uri, HashMap<String, String> files) {
        String auth = AuthUtil.identify(session);
        // The caller must be allowed or trusted before anything else runs, so this check applies
        // to pages and pairing as well as API calls.
        if (!AuthUtil.isAllowed(auth) && !AuthUtil.isTrusted(auth)) {
            return NanoHTTPD.newFixedLengthResponse(Response.Status.UNAUTHORIZED, "text/plain", "Unauthorized");
        }
        // Both "/" and "/setup" get the setup page, and every other console path outside the API
        // prefix ("/c", "/console") gets the console page.
        if (uri.equals("/setup") || uri.equals("/")) {
            return staticFile("setup/index.html");
        }
        if (!uri.startsWith("/console/api/")) {
            return staticFile("console/index.html");
        }
        // The action is what follows the prefix, so "/console/api/token/reset" gives
        // "token/reset", which is why some case labels contain a slash.
        String action = uri.substring("/console/api/".length());
        try {
            // Pairing is checked before the token because a phone has no token until it pairs; a
            // GET to "pair" falls through to the token check and fails it.
            if (action.equals("pair") && session.getMethod() == Method.POST) {
                return pairDevice(files);
            }
            if (!PairingHolder.session.isValid(session.getHeaders().get("x-eldertv-token"))) {
                return NanoHTTPD.newFixedLengthResponse(Response.Status.UNAUTHORIZED, "text/plain", "Unauthorized");
            }
            // Only these two reads work with GET; a GET "discover" just reports status, while a
            // POST "discover" may also start a run.
            if (session.getMethod() == Method.GET && action.equals("state")) return jsonResponse(buildState());
            if (session.getMethod() == Method.GET && action.equals("discover")) return jsonResponse(SystemHelper.getStatus());
            if (session.getMethod() != Method.POST) { // 后续仅 POST
                return NanoHTTPD.newFixedLengthResponse(Response.Status.FORBIDDEN, "text/plain", "Forbidden");
            }
            // While CacheStore.isActive() is true, every POST action below is refused with 403,
            // but pairing and the two GET reads above still work.
            if (CacheStore.isActive()) {
                return NanoHTTPD.newFixedLengthResponse(Response.Status.FORBIDDEN, "text/plain",
                        "电视正在少儿模式，手机上不能做这个操作。请先在电视上输家长密码退出少儿模式。");
            }
            switch (action) {
                case "enabled":  return setEnabled(files);
                case "settings": return saveSettings(files);
                case "names":    return renameSites(files);
                // The reply is the state built after runAggregate() returns, so later state polls
                // are how the page follows progress.
                case "run":      AggregateHub.runAggregate(); return jsonResponse(buildState());
                case "token/reset":
                    // The reply carries the token from resetToken(), so the page has to store it
                    // for its following requests.
                    String fresh = PairingHolder.session.resetToken();
                    JsonObject tr = new JsonObject();
                    tr.addProperty("token", fresh);
                    return jsonResponse(tr);
                case "discover":        return discover(files);
                case "discover/import": return importDiscovered(files);
                case "paused/resume":   return resumePaused(files);
                case "live/channels": {
                    // "q" is optional; when it is absent or not a primitive, the search text is
                    // the empty string.
                    JsonObject body = parsePostData(files);
                    return jsonResponse(MediaUtils.buildLiveChannelsJson(body.has("q") && body.get("q").isJsonPrimitive()
                            ? body.get("q").getAsString() : ""));
                }
                case "live/table":      return liveTable();
                default:
                    return NanoHTTPD.newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "Not Found");
            }
        } catch (IllegalArgumentException e) {
            // Any IllegalArgumentException raised while handling becomes a 400 whose body is the
            // exception message, so that message is what the user sees.
            return NanoHTTPD.newFixedLengthResponse(Response.Status.BAD_REQUEST, "text/plain", e.getMessage());
        } catch (Exception e) {
            // Other failures are logged with the uri, and the reply names only the exception's
            // simple class name.
            Log.w("Console", "request failed " + uri, e);
            return ErrorResponse.create("操作失败：" + e.getClass().getSimpleName());
        }
    }

    // —— 操作 —— //

    public static NanoHTTPD.Response setEnabled(HashMap<String, String> files) {
        JsonObject body = parsePostData(files);
        boolean on = body.get("enabled").getAsBoolean();
        AppStorage store = AggregateHub.storage();
        ChannelConfig cfg = store.loadConfig();
        // When the flag already has the requested value, nothing is saved or reloaded and only the
        // state is returned.
        if (cfg.enabled == on) return jsonResponse(buildState());

        // 打开时记下当前地址，关闭时再切回去
        if (on && !"eldertv://aggregate".equals(ServerAddress.current())) cfg.previousAddress = ServerAddress.current();

        cfg.enabled = on;
        AggregateHub.meta = null; // 清掉缓存的元数据，下一轮重新拉取
        // 打开且还没有聚合结果时，先跑一轮聚合
        boolean install = on && store.readAggregated() == null;
        // needsInstall is saved as true only when turning on with no aggregated result yet; every
        // other save from here writes it as false.
        cfg.needsInstall = install;
        store.saveConfig(cfg);
        // Exactly one follow-up happens: a first aggregation when turning on without a result, or
        // else loading the aggregate address (on) or the remembered previousAddress (off); a null
        // or empty previousAddress loads nothing.
        if (install) {
            AggregateHub.runAggregate();
        } else {
            String name = on ? "eldertv://aggregate" : cfg.previousAddress;
            if (name != null && !name.isEmpty()) App.execute(new UrlLoadTask(name, 0));
        }
        return jsonResponse(buildState());
    }

    // —— 站点改名预览；save 为真时保存并改写 current.json 中的站名 —— //
    public static Response renameSites(HashMap<String, String> files) {
        JsonObject body = parsePostData(files);
        // "save" defaults to false, so a call without it only previews the renaming.
        boolean save = body.has("save") && body.get("save").getAsBoolean();
        AppStorage store = AggregateHub.storage();
        ChannelConfig cfg = store.loadConfig();
        // The body is merged into the loaded config before names are rewritten, so the preview
        // uses the unsaved settings; the config is written back only when save is true.
        cfg.mergeFrom(body);
        JsonObject out = new JsonObject();
        JsonArray samples = new JsonArray();
        int changed = 0;
        String aggregated = store.readAggregated();
        if (aggregated != null) {
            // Sites with an empty etName are skipped, and only those whose rewritten name differs
            // from their current name are counted.
            for (JsonElement e : JsonParser.parseString(aggregated).getAsJsonObject().getAsJsonArray("sites")) {
                JsonObject site = e.getAsJsonObject();
                String etName = JsonUtil.getString(site, "etName");
                if (etName.isEmpty()) continue;
                String before = JsonUtil.getString(site, "name");
                String after = cfg.rewriteName(JsonUtil.getString(site, "key"), etName);
                if (before.equals(after)) continue;
                // At most 8 samples are returned while changed counts every rename: 12 renamed
                // sites give changed 12 and 8 samples.
                if (changed < 8) {
                    JsonObject sample = new JsonObject();
                    sample.addProperty("before", before);
                    sample.addProperty("after", after);
                    samples.add(sample);
                }
                changed++;
            }
        }
        out.addProperty("changed", changed);
        out.add("samples", samples);
        // Saving rewrites the name of every site in current.json that has an etName, whether or
        // not the name changed in the preview.
        if (save) {
            store.saveConfig(cfg);
            JsonObject current = store.readJson("current.json");
            if (current != null) {
                JsonElement sites = current.get("sites");
                if (sites instanceof JsonArray) {
                    for (JsonElement e : (JsonArray) sites) {
                        JsonObject site = e.getAsJsonObject();
                        String etName = JsonUtil.getString(site, "etName");
                        if (!etName.isEmpty()) {
                            site.addProperty("name", cfg.rewriteName(JsonUtil.getString(site, "key"), etName));
                        }
                    }
                    store.writeFile("current.json", current.toString());
                    // A reload is flagged only while aggregation is enabled.
                    if (cfg.enabled) AggregateHub.reloadPending = true;
                }
            }
            // ActionTask(3) is queued only when the hub is ready and a reload is pending, and that
            // flag may also be left over from earlier.
            if (AggregateHub.ready && AggregateHub.reloadPending) App.execute(new ActionTask(3));
            // The state is added to the reply only after a save; a preview reply has just changed
            // and samples.
            out.add("state", buildState());
        }
        return jsonResponse(out);
    }

    // —— 手机端解除某站的暂停：清零失败计数与暂停时间 —— //
    public static Response resumePaused(HashMap<String, String> files) {
        String key = parsePostData(files).get("key").getAsString();
        // The class lock is the one buildState holds while reading entries, so a reader never sees
        // the counters half reset.
        synchronized (PauseRegistry.class) {
            PauseEntry entry = PauseRegistry.entryFor(key);
            entry.playFails = 0;
            entry.searchFails = 0;
            entry.pausedUntil = 0L;
            PauseRegistry.dirty = true;
            // The entry is marked dirty and its save is scheduled 2000 ms later through App.post
            // instead of being written here.
            App.post(PauseRegistry.saveTask, 2000L);
        }
        return jsonResponse(buildState());
    }

    // —— 配对：网页 POST 配对码（常量时间比较，错 5 次作废，过期无效）换出长期 token —— //
    public static Response pairDevice(HashMap<String, String> files) {
        PairingSession sess = PairingHolder.session;
        String code = parsePostData(files).get("code").getAsString();
        String token = null;
        // Locking the session makes checking the code, consuming it and counting failures one step
        // between concurrent pair requests.
        synchronized (sess) {
            // A try counts only while a code exists, has not expired (expiresAt itself still
            // counts) and fewer than 5 tries have failed; after 5 wrong codes even the right one
            // is refused, and refused tries are not counted.
            if (sess.code != null && System.currentTimeMillis() <= sess.expiresAt && sess.failures < 5) {
                // MessageDigest.isEqual takes no longer or shorter depending on where the first
                // difference is; the submitted code is trimmed and the stored one is not.
                if (code != null && MessageDigest.isEqual(sess.code.getBytes(StandardCharsets.UTF_8),
                        code.trim().getBytes(StandardCharsets.UTF_8))) {
                    // Clearing the code on success makes each pairing code work once.
                    sess.code = null;
                    token = sess.issueToken();
                } else {
                    sess.failures++;
                }
            }
        }
        // Wrong, expired, used-up and locked codes all get the same 401 message.
        if (token == null) {
            return NanoHTTPD.newFixedLengthResponse(Response.Status.UNAUTHORIZED, "text/plain",
                    "配对码不对或已过期，请看电视上的最新配对码");
        }
        JsonObject out = new JsonObject();
        out.addProperty("token", token);
        return jsonResponse(out);
    }

    public static Response importDiscovered(HashMap<String, String> files) {
        JsonObject body = parsePostData(files);
        JsonObject out;
        // Loading, updating and saving the config run under the AggregateHub class lock, so two
        // imports cannot overwrite each other's changes.
        synchronized (AggregateHub.class) {
            AppStorage store = AggregateHub.storage();
            ChannelConfig cfg = store.loadConfig();
            out = SubscriptionUtil.buildSubscriptionJson(cfg, SystemHelper.readStringArray(body, "vod"),
                    SystemHelper.readStringArray(body, "live"), SystemHelper.readDiscoverCache());
            JsonObject diff = out.getAsJsonObject("added");
            // The config is saved only when at least one vod or live entry was added: "added"
            // counts of 0 and 0 write nothing.
            if (diff.get("vod").getAsInt() + diff.get("live").getAsInt() > 0)
                store.saveConfig(cfg);
            out.add("limit", SubscriptionUtil.buildStatus(cfg));
        }
        // The state is built after the lock is released.
        out.add("state", buildState());
        return jsonResponse(out);
    }

    public static JsonObject parsePostData(HashMap<String, String> files) {
        // For a non-form POST body, NanoHTTPD's parseBody puts the raw body text into the files
        // map under "postData".
        String json = files.get("postData");
        // The body has to be a JSON object; any other JSON value makes getAsJsonObject throw.
        if (json != null) return JsonParser.parseString(json).getAsJsonObject();
        ErrorReporter.report("缺少请求内容");
        return null;
    }

    // —— 后台启动一次直播源检测（已在跑、或缓存仍新鲜且未强制时不重复），返回当前进度 —— //
    public static Response discover(HashMap<String, String> files) {
        // The body is read here directly rather than through parsePostData, so a missing or blank
        // body counts as {} with force false.
        String json = files.get("postData");
        JsonObject body = json == null || json.isBlank() ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject();
        boolean force = body.has("force") && body.get("force").getAsBoolean();
        // SystemHelper.lock guards the running flag and the progress fields, so two requests
        // arriving together start at most one thread.
        synchronized (SystemHelper.lock) {
            // A run starts only when none is running and either force is set or
            // SubscriptionUtil.isFresh says the discover cache is stale now.
            if (!SystemHelper.running && (force
                    || !SubscriptionUtil.isFresh(SystemHelper.readDiscoverCache(), System.currentTimeMillis()))) {
                SystemHelper.running = true;
                // The progress fields are reset before the thread starts, so a status read right
                // after shows stage "seeds" with 0 done of 0.
                SystemHelper.stage = "seeds";
                SystemHelper.done = SystemHelper.total = 0;
                SystemHelper.error = "";
                SystemHelper.startedAt = System.currentTimeMillis();
                Thread t = new Thread(new ActionTask(5), "discover-main");
                // As a daemon thread it does not keep the JVM alive.
                t.setDaemon(true);
                t.start();
            }
        }
        // The status is returned whether or not a run was started.
        return jsonResponse(SystemHelper.getStatus());
    }

    public static NanoHTTPD.Response saveSettings(HashMap<String, String> files) {
        JsonObject body = parsePostData(files);
        AppStorage store = AggregateHub.storage();
        ChannelConfig cfg = store.loadConfig();
        // With no stored groupMode, one is filled in: "source" when the config has group settings,
        // otherwise "auto".
        if (cfg.groupMode == null || cfg.groupMode.isEmpty()) {
            String mode = cfg.groupMode;
            boolean src = cfg.hasGroupSettings();
            if (!"auto".equals(mode) && !"source".equals(mode)) mode = src ? "source" : "auto";
            cfg.groupMode = mode;
        }
        // Any value other than "source" becomes "auto".
        if (body.has("groupMode")) cfg.groupMode = "source".equals(JsonUtil.getString(body, "groupMode")) ? "source" : "auto";
        // Limits are clamped to 1..50, so 80 becomes 50 and 0 becomes 1; they are set before the
        // lists below, so one body can raise a limit and add entries at once.
        if (body.has("maxSubscriptions")) cfg.maxSubscriptions = Math.max(1, Math.min(50, body.get("maxSubscriptions").getAsInt()));
        if (body.has("maxLiveSubscriptions")) cfg.maxLiveSubscriptions = Math.max(1, Math.min(50, body.get("maxLiveSubscriptions").getAsInt()));
        if (body.has("subscriptions")) {
            int max = ChannelConfig.clampLimit(cfg.maxSubscriptions);
            // The list is parsed against the clamped limit and the current count of stored
            // subscriptions.
            cfg.subscriptions = ChannelConfig.parseSubscriptions(max, cfg.subscriptions == null ? 0 : cfg.subscriptions.size(), body, "subscriptions");
        }
        if (body.has("liveSubscriptions")) {
            int max = ChannelConfig.clampLimit(cfg.maxLiveSubscriptions);
            cfg.liveSubscriptions = ChannelConfig.parseSubscriptions(max, cfg.liveSubscriptions == null ? 0 : cfg.liveSubscriptions.size(), body, "liveSubscriptions");
        }
        if (body.has("liveOrder")) cfg.liveOrder = ChannelConfig.readStringArray(body, "liveOrder");
        // The third argument caps each parsed list or map: 2000 for source order, 20 for group
        // lists, 40 for live renames.
        if (body.has("liveSourceOrder")) cfg.liveSourceOrder = ChannelConfig.parseStringList(body, "liveSourceOrder", 2000);
        if (body.has("groupRenames")) cfg.groupRenames = ChannelConfig.parseStringMap(body, "groupRenames", 20);
        if (body.has("groupOrder")) cfg.groupOrder = ChannelConfig.parseStringList(body, "groupOrder", 20);
        if (body.has("deletedGroups")) cfg.deletedGroups = ChannelConfig.parseGroupRules(body, "deletedGroups");
        if (body.has("pickGroupOrder")) cfg.pickGroupOrder = ChannelConfig.parseStringList(body, "pickGroupOrder", 20);
        if (body.has("pickHiddenGroups")) cfg.pickHiddenGroups = ChannelConfig.parseStringList(body, "pickHiddenGroups", 20);
        if (body.has("pickDeletedGroups")) cfg.pickDeletedGroups = ChannelConfig.parseGroupRules(body, "pickDeletedGroups");
        if (body.has("liveRenames")) cfg.liveRenames = ChannelConfig.parseStringMap(body, "liveRenames", 40);
        if (body.has("channelMode")) {
            cfg.channelMode = "picked".equals(JsonUtil.getString(body, "channelMode")) ? "picked" : "all";
        }
        if (body.has("pickedChannels")) {
            // Names are trimmed and normalized; empties and repeats after normalizing are dropped,
            // keeping first-seen order.
            ArrayList<String> picks = new ArrayList<>();
            HashSet<String> seen = new HashSet<>();
            for (String one : ChannelConfig.readStringArray(body, "pickedChannels")) {
                String channel = ParserUtil.normalize(one.trim());
                if (!channel.isEmpty() && seen.add(channel)) picks.add(channel);
            }
            // The cap counts unique channels; more than 2000 stops here without saving, so fields
            // already set above are not stored.
            if (picks.size() > 2000) {
                ErrorReporter.report("精选频道最多 2000 个");
                return null;
            }
            cfg.pickedChannels = picks;
        }
        if (body.has("hiddenGroups")) cfg.hiddenGroups = ChannelConfig.readStringArray(body, "hiddenGroups");
        if (body.has("channelGroups")) cfg.channelGroups = ChannelConfig.parseStringMap(body, "channelGroups", 20);
        if (body.has("disabledKeys")) cfg.disabledKeys = ChannelConfig.readStringArray(body, "disabledKeys");
        if (body.has("pinnedKeys")) cfg.pinnedKeys = ChannelConfig.readStringArray(body, "pinnedKeys");
        if (body.has("disabledLives")) cfg.disabledLives = ChannelConfig.readStringArray(body, "disabledLives");
        if (body.has("hiddenChannels")) cfg.hiddenChannels = ChannelConfig.readStringArray(body, "hiddenChannels");
        if (body.has("removedLines")) cfg.removedLines = ChannelConfig.readStringArray(body, "removedLines");
        if (body.has("extraLists")) {
            ArrayList<String> lists = new ArrayList<>();
            for (String one : ChannelConfig.readStringArray(body, "extraLists")) {
                String url = one.trim();
                // Each list must be an http or https URL, in any letter case and without
                // whitespace; the first bad entry stops the whole save.
                if (!url.matches("(?i)https?://\\S+")) {
                    ErrorReporter.report("不是网址：" + url);
                    return null;
                }
                if (!lists.contains(url)) lists.add(url);
            }
            // Duplicates are dropped before the count, so 21 entries with one repeat still pass.
            if (lists.size() > 20) {
                ErrorReporter.report("自己加的直播列表最多 20 个");
                return null;
            }
            cfg.extraLists = lists;
        }
        if (body.has("extraLines")) {
            HashMap<String, List<String>> map = new HashMap<>();
            // "extraLines" maps a channel to an array of play URLs; keys are trimmed, and empty
            // keys or non-array values are skipped without error.
            for (Map.Entry<String, JsonElement> entry : body.getAsJsonObject("extraLines").entrySet()) {
                String ch = entry.getKey().trim();
                if (ch.isEmpty() || !entry.getValue().isJsonArray()) continue;
                ArrayList<String> urls = new ArrayList<>();
                for (JsonElement one : entry.getValue().getAsJsonArray()) {
                    String url = one.getAsString().trim();
                    // Play URLs may use http, https, rtmp or rtsp.
                    if (!url.matches("(?i)(https?|rtmp|rtsp)://\\S+")) {
                        ErrorReporter.report("不是播放地址：" + url);
                        return null;
                    }
                    if (!urls.contains(url)) urls.add(url);
                }
                if (!urls.isEmpty()) map.put(ch, urls);
            }
            // The new map replaces the stored one completely, and channels left with no URLs are
            // omitted.
            cfg.extraLines = map;
        }
        // The second argument is each field's upper bound.
        if (body.has("maxSites")) cfg.maxSites = ChannelConfig.readIntInRange(body, "maxSites", 500);
        if (body.has("maxSearchable")) cfg.maxSearchable = ChannelConfig.readIntInRange(body, "maxSearchable", 120);
        if (body.has("maxJars")) cfg.maxJars = ChannelConfig.readIntInRange(body, "maxJars", 80);
        if (body.has("pausePlayFails")) cfg.pausePlayFails = ChannelConfig.readIntInRange(body, "pausePlayFails", 50);
        if (body.has("pauseSearchFails")) cfg.pauseSearchFails = ChannelConfig.readIntInRange(body, "pauseSearchFails", 50);
        if (body.has("pauseDays")) cfg.pauseDays = ChannelConfig.readIntInRange(body, "pauseDays", 90);
        if (body.has("pauseMinSites")) cfg.pauseMinSites = ChannelConfig.readIntInRange(body, "pauseMinSites", 500);
        if (body.has("relayUrl")) cfg.relayUrl = JsonUtil.getString(body, "relayUrl");
        if (body.has("lanSubscription")) cfg.lanSubscription = body.get("lanSubscription").getAsBoolean();
        // An empty or missing relayToken keeps the stored one; clearRelayToken is applied
        // afterwards, so it wins when both are sent.
        String relayToken = JsonUtil.getString(body, "relayToken");
        if (!relayToken.isEmpty()) cfg.relayToken = relayToken;
        if (body.has("clearRelayToken") && body.get("clearRelayToken").getAsBoolean()) cfg.relayToken = "";
        // mergeFrom runs after all the fields above are set.
        cfg.mergeFrom(body);
        store.saveConfig(cfg);
        // The hub's relayUrl is updated only after the config is saved.
        AggregateHub.relayUrl = cfg.relayUrl;
        AggregateHub.meta = null; // relayUrl 可能变了：清掉缓存的元数据
        return jsonResponse(buildState());
    }

    public static Response liveTable() {
        String json = AggregateHub.storage().readLiveTable();
        ChannelConfig cfg = AggregateHub.storage().loadConfig();
        String mode = cfg.groupMode;
        boolean src = cfg.hasGroupSettings();
        // Same mode rule as buildState: a stored mode other than "auto" or "source" becomes
        // "source" when group settings exist, else "auto".
        if (!"auto".equals(mode) && !"source".equals(mode)) mode = src ? "source" : "auto";
        // In auto mode each channel's "g" becomes ChannelResolver.resolveChannel(n, g), with a
        // missing "n" or "g" read as the empty string.
        if ("auto".equals(mode) && json != null) {
            try {
                JsonObject root = JsonParser.parseString(json).getAsJsonObject();
                JsonArray channels = root.getAsJsonArray("channels");
                if (channels != null) {
                    for (JsonElement e : channels) {
                        JsonObject line = e.getAsJsonObject();
                        String channel = line.has("n") ? line.get("n").getAsString() : "";
                        String source = line.has("g") ? line.get("g").getAsString() : "";
                        line.addProperty("g", ChannelResolver.resolveChannel(channel, source));
                    }
                    // json is replaced only after every channel is rewritten, so a
                    // RuntimeException partway through returns the table text as read.
                    json = root.toString();
                }
            } catch (RuntimeException ignored) {
            }
        }
        // With no stored table the reply is an empty skeleton with total 0.
        return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8",
                json == null ? "{\"total\":0,\"lists\":[],\"channels\":[]}" : json);
    }

    // —— 状态汇总：设置、进度、报告、站点、暂停与拦截列表 —— //
    public static JsonObject buildState() {
        AppStorage store = AggregateHub.storage();
        ChannelConfig cfg = store.loadConfig();
        // The config is turned into JSON with Gson, then relayToken and directUrl are removed, so
        // the page learns only whether a relay token exists.
        JsonObject state = new Gson().toJsonTree(cfg).getAsJsonObject();
        state.remove("relayToken");
        state.remove("directUrl");
        state.addProperty("hasRelayToken", !cfg.relayToken.isEmpty());
        String mode = cfg.groupMode;
        boolean src = cfg.hasGroupSettings();
        if (!"auto".equals(mode) && !"source".equals(mode)) mode = src ? "source" : "auto";
        // The resolved mode replaces the raw value Gson wrote.
        state.addProperty("groupMode", mode);
        JsonObject progress = store.readJson("progress.json");
        // A progress still marked running is checked against the running processes; with no
        // process whose name ends in ":agg", it is reported as not running, stage "failed".
        if (progress != null && progress.get("running").getAsBoolean()) {
            // 聚合进程（:agg）已不在时，把进度标为失败
            boolean alive = false;
            List<ActivityManager.RunningAppProcessInfo> processes =
                    ((ActivityManager) App.instance.getSystemService("activity")).getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.processName.endsWith(":agg")) {
                        alive = true;
                        break;
                    }
                }
            }
            if (!alive) {
                // Only the object in this reply is changed; nothing here writes progress.json
                // back.
                progress.addProperty("running", Boolean.FALSE);
                progress.addProperty("stage", "failed");
            }
        }
        state.add("progress", progress);
        state.add("report", store.readJson("report.json"));
        JsonArray sites = new JsonArray();
        String aggregated = store.readAggregated();
        Map overrides;
        // A null siteOverrides is treated as an empty map.
        if (store.loadConfig().siteOverrides == null) {
            overrides = Collections.EMPTY_MAP;
        } else {
            overrides = store.loadConfig().siteOverrides;
        }
        if (aggregated != null) {
            // Aggregated sites are added with the flag true and extra sites with false, both using
            // the same overrides.
            AggregateHub.appendSites(sites, JsonParser.parseString(aggregated).getAsJsonObject().getAsJsonArray("sites"), true, overrides);
        }
        AggregateHub.appendSites(sites, store.readExtraSites(), false, overrides);
        state.add("sites", sites);
        ChannelConfig latest = store.loadConfig();
        JsonObject subNames = new JsonObject();
        for (ChannelConfig.Subscription sub : latest.subscriptions) {
            String name = sub.url.replaceFirst("^\\w+://", "").split("/")[0];
            if (sub.name != null && !sub.name.isEmpty()) name = sub.name;
            subNames.addProperty(sub.url, name);
        }
        state.add("subNames", subNames);
        // Site keys map to names for the paused list; when a key repeats, the later site wins.
        HashMap<String, String> siteNames = new HashMap<>();
        for (JsonElement e : sites) {
            siteNames.put(JsonUtil.getString(e.getAsJsonObject(), "key"), JsonUtil.getString(e.getAsJsonObject(), "name"));
        }
        JsonArray paused = new JsonArray();
        // Entries are copied under the class lock, and JSON is built after it is released; only
        // entries paused past now are listed, so an entry reset by resumePaused (pausedUntil 0) is
        // left out.
        PauseRegistry.refresh();
        long now = System.currentTimeMillis();
        ArrayList<PausedSite> pausedSites = new ArrayList<>();
        synchronized (PauseRegistry.class) {
            for (Map.Entry<String, PauseEntry> entry : PauseRegistry.entries.entrySet()) {
                if (entry.getValue().pausedUntil > now) {
                    pausedSites.add(new PausedSite(entry.getValue().pausedUntil, entry.getKey(), entry.getValue().reason));
                }
            }
        }
        for (PausedSite site : pausedSites) {
            JsonObject item = new JsonObject();
            item.addProperty("key", site.key);
            // A paused site missing from the site list is shown by its key.
            item.addProperty("name", siteNames.getOrDefault(site.key, site.key));
            item.addProperty("reason", site.reason);
            item.addProperty("until", site.until);
            paused.add(item);
        }
        state.add("paused", paused);
        JsonArray gate = new JsonArray();
        // When GateConfig.isDisabled() is true, the gate list is empty; otherwise it holds the jar
        // statuses followed by the verdicts.
        List<QuarantineEntry> blocks = GateConfig.isDisabled()
                ? new ArrayList<>() : new ArrayList<>(SpiderJarLoader.jarStatus.values());
        FileCache verdictStore = CacheHolder.cache;
        // showAll decides whether every verdict is listed or only those with the reason "内容在拒绝清单".
        ArrayList<VerdictEntry> verdicts = GateConfig.isDisabled()
                ? new ArrayList<>() : scanDirectVerdicts(verdictStore, verdictStore.showAll.getAsBoolean());
        for (VerdictEntry verdict : verdicts) {
            blocks.add(new QuarantineEntry(verdict.source, verdict.reason));
        }
        for (QuarantineEntry block : blocks) {
            JsonObject item = new JsonObject();
            item.addProperty("source", block.url);
            item.addProperty("reason", block.reason);
            gate.add(item);
        }
        state.add("gate", gate);
        return state;
    }

    // 扫描 verdicts 目录里的判定；all 为假时只取"内容在拒绝清单"的
    private static ArrayList<VerdictEntry> scanDirectVerdicts(FileCache store, boolean all) {
        // Each file in the "verdicts" subdirectory is one verdict, read from its file name.
        ArrayList<VerdictEntry> out = new ArrayList<>();
        File dir = store.subdir("verdicts");
        File[] files = dir.listFiles();
        // listFiles returns null when the directory is missing or cannot be read, which gives an
        // empty result.
        if (files == null) return out;
        for (File f : files) {
            String[] r = store.parseVerdict(f.getName());
            // A name that parseVerdict cannot read (null) or that has an empty third element is
            // skipped; the entry is built from the second element, the file name and the third
            // element.
            if (r == null || r[2].isEmpty()) continue;
            if (all || "内容在拒绝清单".equals(r[2])) out.add(new VerdictEntry(r[1], f.getName(), r[2]));
        }
        return out;
    }

    public static NanoHTTPD.Response staticFile(String path) {
        try {
            // The asset is streamed in chunks with headers that forbid framing, sniffing, caching
            // and referrers, and a content policy that limits scripts, styles and connections to
            // the same origin and images to data: URLs.
            InputStream in = AssetLoader.open(path);
            NanoHTTPD.Response response = NanoHTTPD.newChunkedResponse(NanoHTTPD.Response.Status.OK, "text/html; charset=utf-8", in);
            response.addHeader("Referrer-Policy", "no-referrer");
            response.addHeader("X-Frame-Options", "DENY");
            response.addHeader("X-Content-Type-Options", "nosniff");
            response.addHeader("Cache-Control", "no-store");
            response.addHeader("Content-Security-Policy", "default-src 'none'; img-src data:; style-src 'self'; script-src 'self'; connect-src 'self'; base-uri 'none'; form-action 'none'");
            return response;
        } catch (Exception ignored) {
            // Any failure to open the asset gives 404.
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, "text/plain", "Not Found");
        }
    }

    /**
     * Replies are 200 with a fixed length and a UTF-8 JSON content type.
     */
    public static NanoHTTPD.Response jsonResponse(JsonObject json) {
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/json; charset=utf-8",
                json.toString());
    }
}
