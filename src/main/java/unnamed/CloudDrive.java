/*
 * Drives one of two web cloud-drive services, chosen by the DriveConfig passed in, over their JSON
 * APIs with Gson. Login is a QR flow: requestQrCode opens a session, then repeated checkQrLogin
 * calls trade the scanned ticket for cookies saved under cookieKey in the CookieStore. listFiles
 * gets a share token (cached per share in stokenCache) and walks the share's folders page by page.
 * getPlayLink saves the chosen file into the account's own folder, remembering the resulting fid
 * in DriveFileCache, and turns that fid into a transcoded or original stream URL. Every
 * cookie-bearing call reads the stored cookie, and responses that set cookies update it.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.LongSupplier;

/**
 * 夸克 / UC 网盘驱动，区别只在 DriveConfig。
 * 全程走网页接口：取 stoken → 列文件 → 转存 → 解析播放地址。
 */
public final class CloudDrive implements CloudDriver {

    // ---- 常量 ----

    /** 清晰度档位，从高到低排 */
    public static final List<String> RESOLUTIONS =
            Arrays.asList("4k", "2k", "super", "high", "low", "normal");
    /**
     * Options offered to users; "raw" is not in RESOLUTIONS, so getPlayLink sends it to
     * resolveOriginalUrl, while the others pick a starting point in RESOLUTIONS.
     */
    public static final List<QualityOption> QUALITY_OPTIONS = Arrays.asList(
            new QualityOption("super", "超清"),
            new QualityOption("4k", "4K"),
            new QualityOption("raw", "原画")
    );

    /** 原画走 file/download，不传 resolutions/supports */
    private static final String RAW_QUALITY = "raw";

    /**
     * The QR template is passed through String.format with the token, so every literal percent
     * sign is written as %%; the probe path here already holds parameters, so checkQrLogin joins
     * config.query to it with "&"; the final value is the cookie name that marks a logged-in
     * session.
     */
    public static final DriveConfig QUARK_CONFIG = new DriveConfig("quark", "夸克网盘",
            "https://drive-pc.quark.cn/1/clouddrive/",
            "pr=ucpro&fr=pc&uc_param_str=",
            "https://pan.quark.cn",
            "https://uop.quark.cn/cas/ajax/",
            "532",
            "https://su.quark.cn/4_eMHBJ?token=%s&client_id=532&ssb=weblogin"
                    + "&uc_param_str=&uc_biz_str=S%%3Acustom%%7COPT%%3ASAREA%%400"
                    + "%%7COPT%%3AIMMERSIVE%%401%%7COPT%%3ABACK_BTN_STYLE%%400",
            "https://pan.quark.cn/account/info?lw=scan&st=",
            "file/sort?pdir_fid=0&_page=1&_size=1&_sort=file_type:asc,updated_at:desc",
            "https://drive-h.quark.cn/1/clouddrive/",
            "__pus"
    );

    /**
     * With no cookie name, any stored cookie counts as logged in; the probe path ends in "?", so
     * config.query follows it with no extra "&".
     */
    public static final DriveConfig UC_CONFIG = new DriveConfig("uc", "UC网盘",
            "https://pc-api.uc.cn/1/clouddrive/",
            "pr=UCBrowser&fr=pc",
            "https://drive.uc.cn",
            "https://api.open.uc.cn/cas/ajax/",
            "381",
            "https://su.uc.cn/1_n0ZCv?token=%s&client_id=381&uc_param_str="
                    + "&uc_biz_str=S%%3Acustom%%7CC%%3Atitlebar_fix",
            "https://drive.uc.cn/account/info?st=",
            "config?",
            "https://pc-api.uc.cn/1/clouddrive/",
            null
    );

    // ---- 构造注入的依赖 ----
    public final DriveConfig config;
    /**
     * Storage key for the serialized cookie header; an id "x" gives "x.cookie", and every cookie
     * read and write in this class goes through it.
     */
    public final String cookieKey;
    public final HttpClient http;
    public final CookieStore cookieStore;
    public final DriveFileCache fileCache;
    /**
     * Holds the full folder name, already prefixed in the constructor, so saveShareFile compares
     * listing names against it directly.
     */
    public final String clientTag;
    /**
     * Millisecond time source for QR session age and for cache entry timestamps passed to
     * replaceEntry.
     */
    public final LongSupplier clock;

    // ---- 运行期缓存 ----

    /**
     * shareId → stoken。进程内有效，重启清零。
     */
    public final LinkedHashMap<String, String> stokenCache = new LinkedHashMap<>();

    // ---- 构造 ----

    /**
     * @param clientTag 转存文件夹名的后缀，文件夹名为 "ElderTV-" + clientTag
     * @param clock     当前时间的毫秒数
     */
    public CloudDrive(DriveConfig config, HttpClient http, CookieStore cookieStore,
                      String clientTag, LongSupplier clock) {
        this.config = config;
        this.cookieKey = config.id + ".cookie";
        this.http = http;
        this.cookieStore = cookieStore;
        // The file cache is scoped by drive id and kept in the same store as the cookie.
        this.fileCache = new DriveFileCache(cookieStore, config.id);
        this.clientTag = "ElderTV-" + clientTag;
        this.clock = clock;
    }

    // ---- 对外接口 ----

    @Override
    public String getId() {
        return config.id;
    }

    @Override
    public String name() {
        return config.name;
    }

    @Override
    public ArrayList<ShareFile> listFiles(ShareLink shareLink) throws DriveException {
        // The share token is fetched (or taken from stokenCache) first, because every page request
        // of the walk needs it; the walk starts at folder "0" with depth 0.
        String stoken = getStoken(shareLink);
        ArrayList<ShareFile> files = new ArrayList<>();
        collectFiles(shareLink, stoken, "0", 0, files);
        // FileFilter.accepts already screened each file during the walk; this filters the
        // collected list as a whole.
        return FileFilter.filter(files);
    }

    @Override
    public boolean isLoggedIn() {
        // Reads the stored cookie each call, so a cookie saved by checkQrLogin or merged by
        // storeCookies is seen at once.
        Map<String, String> cookies = CookieUtil.parse(cookieStore.load(cookieKey));
        return config.cookieName == null
                ? !cookies.isEmpty()
                : cookies.containsKey(config.cookieName);
    }

    @Override
    public void clearCache() {
        // Drops the login, every saved-file mapping and every share token; the token map is
        // cleared under the same monitor getStoken uses.
        cookieStore.remove(cookieKey);
        fileCache.clear();
        synchronized (stokenCache) {
            stokenCache.clear();
        }
    }

    @Override
    public QrSession requestQrCode() throws IOException {
        // Random request id; it is kept in the session so checkQrLogin polls with the same id the
        // token was issued for.
        String rid = UUID.randomUUID().toString();
        String getUrl = MapUtils.appendParam(
                new StringBuilder(config.qrBase)
                        .append("getTokenForQrcodeLogin?request_id=").append(rid)
                        .append("&client_id="), config.clientId, "&v=1.2");
        HttpResponse resp = http.request("GET", getUrl, authHeaders(false), null, null);
        JsonObject data = parseJsonObject(resp.body);

        // The token sits at data.members.token; when it is absent the reply's status goes into the
        // exception message.
        String mToken = getString(data, "data", "members", "token");
        if (mToken == null) {
            throw new IOException(config.id + " qr token missing status="
                    + getStringField(data, "status"));
        }
        // 二维码 URL 由网盘侧自定义，模板用 %s 标出 token 位置
        String qr = String.format(config.qrUrlFormat, mToken);

        // createdAt comes from the injected clock, and checkQrLogin measures the 170-second limit
        // from it.
        QrSession session = new QrSession(qr, null, clock.getAsLong());
        session.params.put("rid", rid);
        session.params.put("token", mToken);
        return session;
    }

    /**
     * 非原画：优先取 requestQuality 档位；不可用时依次查更低档，
     * 都没有再告诉用户"还没转好码，稍后再试"。
     * 原画：走 file/download 取 download_url，用下载头直播。
     */
    @Override
    public PlayLink getPlayLink(ShareLink shareLink, ShareFile shareFile, String requestQuality)
            throws DriveException {
        if (!isLoggedIn()) {
            throw new DriveException(ErrorKind.AUTH, "还没登录" + config.name);
        }
        // Key pairs the share with the file, e.g. shortUrl "abc" and fid "f1" give "abc/f1".
        String cacheKey = shareLink.shortUrl + "/" + shareFile.fid;
        FileEntry existed = fileCache.get(cacheKey);
        // A cache hit skips the whole save flow and uses the fid saved earlier.
        String newFid = existed != null ? existed.fid : saveShareFile(shareLink, shareFile, cacheKey);
        // Only a cached fid gets a second chance: a fresh save that fails, or any AUTH failure, is
        // rethrown, since re-saving cannot help either case.
        try {
            return RAW_QUALITY.equals(requestQuality)
                    ? resolveOriginalUrl(newFid)
                    : resolvePlayUrl(newFid, requestQuality);
        } catch (DriveException e) {
            // 命中缓存的 fid 解析失败时，删掉缓存重新转存一次
            if (existed == null || e.kind == ErrorKind.AUTH) {
                throw e;
            }
            // The stale entry is evicted before re-saving, so replaceEntry records the new fid; a
            // failure on this second attempt propagates with no further retry.
            fileCache.evict(cacheKey);
            String retryFid = saveShareFile(shareLink, shareFile, cacheKey);
            return RAW_QUALITY.equals(requestQuality)
                    ? resolveOriginalUrl(retryFid)
                    : resolvePlayUrl(retryFid, requestQuality);
        }
    }

    @Override
    public List<QualityOption> getQualityOptions() {
        return QUALITY_OPTIONS;
    }

    /**
     * 0 没拿到会话 cookie / 1 等待扫码 / 3 登录成功 / 4 二维码过期
     */
    @Override
    public int checkQrLogin(QrSession session) throws IOException {
        // 超过 170 秒视为过期
        if (clock.getAsLong() - session.createdAt > 170_000) {
            // E.g. created at 1_000_000 and now 1_171_000: 171_000 exceeds 170_000, so the session
            // reports expired without calling the server.
            return 4;
        }
        // Reuses the rid and token stored by requestQrCode, so this only works on a session from
        // that method.
        String authorizeApi = config.qrBase + "getServiceTicketByQrcodeToken"
                + "?request_id=" + session.params.get("rid")
                + "&client_id=" + config.clientId
                + "&v=1.2"
                + "&token=" + session.params.get("token");
        HttpResponse resp = http.request("GET", authorizeApi, authHeaders(false), null, null);
        JsonObject data = parseJsonObject(resp.body);

        // A missing or non-numeric status reads as Long.MIN_VALUE, which falls into the "waiting"
        // branch below.
        long status = getLong(data, "status");
        // 50004002 按二维码过期处理
        if (status == 50004002) {
            return 4;
        }
        // Any status other than 2000000 or the expiry code is reported as still waiting for the
        // scan.
        if (status != 2000000) {
            return 1;
        }

        // A success status without a ticket is also treated as waiting, so the caller just polls
        // again.
        String loginCode = getString(data, "data", "members", "service_ticket");
        if (loginCode == null) {
            return 1;
        }

        // Starts empty: the new session is built only from cookies set during this exchange, not
        // from any stored cookie.
        java.util.LinkedHashMap<String, String> cookies = new java.util.LinkedHashMap<>();
        // 用 service_ticket 换登录态 cookie
        String encodedTicket = loginCode;
        try {
            // The ticket goes into a query string, so it is URL-encoded; if encoding throws, the
            // raw ticket is used.
            encodedTicket = URLEncoder.encode(loginCode, StandardCharsets.UTF_8.name());
        } catch (Exception ignored) {
        }
        String accountInfoUrl = config.accountUrl + encodedTicket;
        HttpResponse accountResp = http.request("GET", accountInfoUrl,
                authHeaders(false), null, null);
        // The account-info response sets the first session cookies.
        CookieUtil.merge(cookies, accountResp.getHeaders("Set-Cookie"));

        // 带上刚拿到的 cookie 再调一个轻量接口，合并服务器补发的 cookie
        StringBuilder probeUrl = new StringBuilder(
                config.apiBase + config.redirectQuery + (config.redirectQuery.endsWith("?") ? "" : "&"));
        // The separator depends on the path: "config?" is followed directly by config.query, while
        // a path ending in parameters gets "&" first.
        probeUrl.append(config.query);

        Map<String, String> authedHeaders = authHeaders(false);
        // The cookies just collected are sent by hand, since nothing is stored yet and
        // authHeaders(true) would find no cookie.
        authedHeaders.put("Cookie", CookieUtil.serialize(cookies));
        HttpResponse probeResp = http.request("GET", probeUrl.toString(), authedHeaders, null, null);
        CookieUtil.merge(cookies, probeResp.getHeaders("Set-Cookie"));
        // Same test as isLoggedIn, so a session only counts as successful if it would pass that
        // check once saved.
        if (config.cookieName == null
                ? cookies.isEmpty()
                : !cookies.containsKey(config.cookieName)) {
            Log.warn(config.id + " login returned no session cookie");
            return 0;
        }
        // Saving overwrites any earlier cookie; the file cache is cleared so fids saved under a
        // previous login are not reused.
        cookieStore.save(cookieKey, CookieUtil.serialize(cookies));
        fileCache.clear();
        return 3;
    }

    // ---- 内部：带 cookie 调用网盘 api ----

    /**
     * 带 cookie 调用网盘 api，处理登录过期和错误码，返回整个响应 JSON。
     */
    public JsonObject requestApi(String method, String endpoint, JsonObject body) throws DriveException {
        // The separator follows the endpoint, e.g. "file/sort?pdir_fid=0" gets "&pr=...", while
        // "file" gets "?pr=...".
        StringBuilder url = new StringBuilder(config.apiBase).append(endpoint)
                .append(endpoint.contains("?") ? "&" : "?").append(config.query);
        String bodyStr = body == null ? null : body.toString();

        HttpResponse resp;
        try {
            // The JSON content type is sent on GET calls too, where the body is null.
            resp = http.request(method, url.toString(), authHeaders(true), bodyStr,
                    "application/json;charset=UTF-8");
        } catch (IOException e) {
            throw new DriveException(ErrorKind.OTHER, "网络错误：" + e.getMessage());
        }
        // 把服务器下发的新 cookie 合并落盘
        storeCookies(resp);

        // An unparsable body becomes an empty object, so its code reads as Long.MIN_VALUE.
        JsonObject data = parseJsonObject(resp.body);
        long code = getLong(data, "code");
        // Login-expiry codes are checked before the general error path, so they surface as AUTH,
        // which getPlayLink relies on to skip its retry.
        if (resp.code == 401 || code == 31001 || code == 31002) {
            throw new DriveException(ErrorKind.AUTH, config.name + "登录已过期");
        }
        // Long.MIN_VALUE means the reply had no usable code, and such replies are returned as if
        // successful.
        if (code != 0 && code != Long.MIN_VALUE) {
            throw buildError(code, getStringField(data, "message"));
        }
        return data;
    }

    /**
     * Maps a service error code to a kind: 32003 gives QUOTA, anything from 41000 to 41999 (e.g.
     * 41004) gives SHARE_GONE, and all else gives OTHER with the code and message.
     */
    public DriveException buildError(long code, String message) {
        if (code == 32003) {
            return new DriveException(ErrorKind.QUOTA, config.name + "空间满了");
        }
        if (code >= 41000 && code < 42000) {
            return new DriveException(ErrorKind.SHARE_GONE, "分享已失效");
        }
        return new DriveException(ErrorKind.OTHER, config.name + "返回 " + code + " "
                + (message != null ? message : ""));
    }

    /**
     * Returns a new mutable map on each call, so callers may add or remove entries (checkQrLogin
     * adds Cookie, resolvePlayUrl drops Origin) without touching anyone else.
     */
    public LinkedHashMap<String, String> authHeaders(boolean withCookie) {
        LinkedHashMap<String, String> headers = new LinkedHashMap<>();
        headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 "
                + "(KHTML, like Gecko) Chrome/131.0.0.0 Safari/537.36");
        headers.put("Referer", config.origin + "/");
        headers.put("Origin", config.origin);
        if (withCookie) {
            // A Cookie header is added only if a non-empty cookie is stored.
            String cookie = cookieStore.load(cookieKey);
            if (cookie != null && !cookie.isEmpty()) {
                headers.put("Cookie", cookie);
            }
        }
        return headers;
    }

    /**
     * Folds Set-Cookie values into the stored cookie, writing back only when merge reports a
     * change.
     */
    public void storeCookies(HttpResponse resp) {
        List<String> setCookies = resp.getHeaders("Set-Cookie");
        if (setCookies.isEmpty()) {
            return;
        }
        // With no stored cookie there is no session to refresh, so cookies from anonymous calls
        // are never saved here.
        LinkedHashMap<String, String> saved = CookieUtil.parse(cookieStore.load(cookieKey));
        // 还没有已存的 cookie 就不写
        if (saved.isEmpty()) {
            return;
        }
        boolean changed = CookieUtil.merge(saved, setCookies);
        if (changed) {
            cookieStore.save(cookieKey, CookieUtil.serialize(saved));
        }
    }

    // ---- 内部：取 stoken ----

    public String getStoken(ShareLink shareLink) throws DriveException {
        // Checks the cache under the lock but fetches outside it, so a slow request does not block
        // other shares; two misses for one share may both fetch, and the later put wins.
        synchronized (stokenCache) {
            String cached = stokenCache.get(shareLink.shortUrl);
            if (cached != null) {
                return cached;
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("pwd_id", shareLink.shortUrl);
        // A null password is stored by Gson as a JSON null.
        body.addProperty("passcode", shareLink.password);

        // Asked on the alternate API base with no cookie, so share listing works without a login.
        String url = config.altApiBase + "share/sharepage/token?" + config.query;
        HttpResponse resp;
        try {
            resp = http.request("POST", url, authHeaders(false), body.toString(),
                    "application/json;charset=UTF-8");
        } catch (IOException e) {
            throw new DriveException(ErrorKind.OTHER, "网络错误：" + e.getMessage());
        }
        JsonObject data = parseJsonObject(resp.body);
        String stoken = getString(data, "data", "stoken");
        // Without a token, HTTP 403 or 404 or a code in 41000–41999 means the share is gone;
        // otherwise buildError is used, and a missing code falls through to OTHER.
        if (stoken == null) {
            long code = getLong(data, "code");
            if (resp.code == 403 || resp.code == 404 || (code >= 41000 && code < 42000)) {
                throw new DriveException(ErrorKind.SHARE_GONE, "分享已失效：" + getStringField(data, "message"));
            }
            throw buildError(code, getStringField(data, "message"));
        }
        synchronized (stokenCache) {
            // Cached by short URL only; later calls for the same share reuse the token whatever
            // password they carry.
            stokenCache.put(shareLink.shortUrl, stoken);
        }
        return stoken;
    }

    // ---- 内部：列出分享里的文件 ----

    /**
     * 递归列分享文件。每页 50，最多 20 页（=1000 条）。文件夹最多往下三级。
     * <p>
     * 这里不带 cookie，直接用 http 请求。
     */
    public void collectFiles(ShareLink shareLink, String stoken, String pdirFid, int depth,
                             ArrayList<ShareFile> out) throws DriveException {
        // Up to 20 pages of 50 per folder, so each folder, nested ones included, yields at most
        // 1000 entries.
        for (int page = 1; page <= 20; page++) {
            String encodedStoken;
            try {
                // Encoded because the token goes into the query string.
                encodedStoken = URLEncoder.encode(stoken, StandardCharsets.UTF_8.name());
            } catch (Exception e) {
                encodedStoken = stoken;
            }
            String endpoint = StringUtils.appendPage(
                    new StringBuilder("share/sharepage/detail?")
                            .append("pwd_id=").append(shareLink.shortUrl)
                            .append("&stoken=").append(encodedStoken)
                            .append("&pdir_fid=").append(pdirFid)
                            .append("&force=0&_page="),
                    page, "&_size=50&_sort=file_type:asc,file_name:asc");

            HttpResponse resp;
            try {
                // The endpoint already holds "?", so config.query is joined with "&".
                resp = http.request("GET", config.apiBase + endpoint + "&" + config.query,
                        authHeaders(false), null, null);
            } catch (IOException e) {
                throw new DriveException(ErrorKind.OTHER, "网络错误：" + e.getMessage());
            }
            JsonObject data = parseJsonObject(resp.body);
            long code = getLong(data, "code");
            // Same success rule as requestApi, but without the AUTH mapping, since no cookie is
            // sent.
            if (code != 0 && code != Long.MIN_VALUE) {
                throw buildError(code, getStringField(data, "message"));
            }

            JsonArray files = getJsonArray(data, "data", "list");
            for (JsonElement fileNode : files) {
                JsonObject file = fileNode.getAsJsonObject();
                String name = getStringField(file, "file_name");
                // Root is depth 0, so folders are entered down to depth 3; folders found at depth
                // 3 are skipped without being listed.
                if (file.has("dir") && file.get("dir").getAsBoolean()) {
                    if (depth < 3) {
                        collectFiles(shareLink, stoken, getStringField(file, "fid"),
                                depth + 1, out);
                    }
                    continue;
                }
                // A missing size reads as Long.MIN_VALUE and is clamped to 0.
                long size = Math.max(0, getLong(file, "size"));
                if (FileFilter.accepts(size, name)) {
                    // The share_fid_token is kept with the file, since saveShareFile must send it
                    // alongside the fid.
                    out.add(new ShareFile(size, name, getStringField(file, "fid"),
                            getStringField(file, "share_fid_token"), null));
                }
            }

            JsonObject metadata = data.has("metadata")
                    ? data.getAsJsonObject("metadata") : new JsonObject();
            // E.g. total 120: page 1 reaches 50, page 2 reaches 100, page 3 reaches 150 ≥ 120 and
            // stops; a missing _total reads as Long.MIN_VALUE, so the loop ends after page one.
            long total = getLong(metadata, "_total");
            // 已翻到 _total 条就停
            if ((long) page * 50 >= total) {
                break;
            }
        }
    }

    // ---- 内部：转存 ----

    /**
     * 转存流程：
     * 1. 拉"根目录"列表，找到 {@link #clientTag} 命名的文件夹；没有就建一个
     * 2. 看目录里有没有同名同大小的文件，有就直接复用（省一次转存）
     * 3. 没有就提交转存请求 → 拿到 task_id → 轮询任务到完成 → 拿到转存后的 fid
     * 4. 把缓存里被替换下来的旧文件删掉，省空间
     */
    public String saveShareFile(ShareLink shareLink, ShareFile shareFile, String cacheKey)
            throws DriveException {
        // A size of 0 skips the reuse lookup in step 2, since name plus size would be too weak a
        // match.
        long fileSize = shareFile.size;
        // The folder id is cached in fileCache, so the root listing below runs only while no id is
        // stored.
        String clientDirFid = fileCache.getRootFolderId();

        // 第 1 步：拉根目录列表，找 clientTag 命名的文件夹（做缓存）
        if (clientDirFid == null) {
            // Only the first 200 root entries are scanned for the folder.
            String listEndpoint = "file/sort?"
                    + "pdir_fid=0&_page=1&_size=200&_fetch_total=1"
                    + "&_sort=file_type:asc,updated_at:desc";
            JsonObject rootResp = requestApi("GET", listEndpoint, null);
            boolean found = false;
            for (JsonElement child : getJsonArray(rootResp, "data", "list")) {
                JsonObject item = child.getAsJsonObject();
                // Both the exact name and the directory flag must match; a plain file with the
                // folder's name is ignored.
                if (clientTag.equals(getStringField(item, "file_name"))
                        && item.has("dir") && item.get("dir").getAsBoolean()) {
                    fileCache.setRootFolderId(getStringField(item, "fid"));
                    clientDirFid = fileCache.getRootFolderId();
                    found = true;
                    break;
                }
            }

            if (!found) {
                JsonObject body = new JsonObject();
                body.addProperty("pdir_fid", "0");
                body.addProperty("file_name", clientTag);
                body.addProperty("dir_path", "");
                body.addProperty("dir_init_lock", false);
                // Creates the folder under root "0"; its fid comes back at data.fid.
                JsonObject returnData = requestApi("POST", "file", body);
                clientDirFid = getString(returnData, "data", "fid");
                if (clientDirFid == null) {
                    throw new DriveException(ErrorKind.OTHER, config.name + "建文件夹失败");
                }
                fileCache.setRootFolderId(clientDirFid);
            }
        }

        // 第 2 步：目录里找同名同大小，命中直接复用
        String reusedFid = null;
        // Listing errors here are swallowed so that a failed lookup falls through to a normal
        // save.
        if (fileSize > 0) {
            try {
                String listEndpoint = "file/sort?"
                        + "pdir_fid=" + clientDirFid
                        + "&_page=1&_size=200&_sort=updated_at:desc";
                JsonObject cached = requestApi("GET", listEndpoint, null);
                for (JsonElement child : getJsonArray(cached, "data", "list")) {
                    JsonObject item = child.getAsJsonObject();
                    // Match is by exact name and size; a missing size reads as Long.MIN_VALUE and
                    // never equals a positive fileSize.
                    if (shareFile.name.equals(getStringField(item, "file_name"))
                            && getLong(item, "size") == fileSize) {
                        reusedFid = getStringField(item, "fid");
                        break;
                    }
                }
            } catch (DriveException ignored) {
            }
        }
        if (reusedFid != null) {
            long now = clock.getAsLong();
            // A reused file is recorded like a new save, and whatever entries replaceEntry hands
            // back are deleted.
            deleteFiles(fileCache.replaceEntry(cacheKey, reusedFid, null, now));
            return reusedFid;
        }
        // 第 3 步：转存
        String stoken = getStoken(shareLink);
        JsonObject body = new JsonObject();
        JsonArray fidList = new JsonArray();
        fidList.add(shareFile.fid);
        JsonArray tokenList = new JsonArray();
        tokenList.add(shareFile.token);
        body.add("fid_list", fidList);
        body.add("fid_token_list", tokenList);
        body.addProperty("to_pdir_fid", clientDirFid);
        body.addProperty("pwd_id", shareLink.shortUrl);
        body.addProperty("stoken", stoken);
        // pdir_fid names the source folder in the share, while to_pdir_fid is the account folder
        // found or created above.
        body.addProperty("pdir_fid", "0");
        body.addProperty("scene", "link");

        JsonObject saveResp = requestApi("POST", "share/sharepage/save", body);
        // A reply without task_id skips polling entirely and ends in the "not finished" error
        // below.
        String taskId = getString(saveResp, "data", "task_id");
        String newFid = null;
        // 最多轮询 40 次 ≈ 20 秒
        for (int i = 0; i < 40 && taskId != null; i++) {
            // retry_index carries the attempt number; any status other than 2 sleeps 500 ms and
            // polls again, so 40 tries wait about 20 seconds plus request time.
            JsonObject taskResp = requestApi("GET",
                    "task?task_id=" + taskId + "&retry_index=" + i, null);
            JsonObject task = taskResp.has("data") && taskResp.get("data").isJsonObject()
                    ? taskResp.getAsJsonObject("data") : new JsonObject();
            if (getLong(task, "status") != 2) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ignored) {
                    // Restores the interrupt flag; polling continues anyway, and later sleeps
                    // return at once while the flag is set.
                    Thread.currentThread().interrupt();
                }
                continue;
            }
            // Takes the first saved top-level fid; an empty list leaves newFid null and ends in
            // the error below.
            JsonArray top = getJsonArray(task, "save_as", "save_as_top_fids");
            if (top.size() > 0) {
                newFid = top.get(0).getAsString();
            }
            break;
        }
        if (newFid == null) {
            throw new DriveException(ErrorKind.OTHER, config.name + "转存没有完成");
        }

        // 第 4 步：删掉旧的（replaceEntry 把新旧交换，返回该删的旧 fid 列表）
        long now = clock.getAsLong();
        // replaceEntry records the new fid under cacheKey and returns the entries that should now
        // be deleted.
        ArrayList<FileEntry> evicted = fileCache.replaceEntry(
                cacheKey, newFid, null, now);
        deleteFiles(evicted);
        return newFid;
    }

    /**
     * 删一批转存文件（删失败也不影响主流程）。
     */
    public void deleteFiles(ArrayList<FileEntry> files) {
        // An empty list sends no request.
        if (files.isEmpty()) {
            return;
        }
        try {
            JsonObject body = new JsonObject();
            body.addProperty("action_type", 2);
            JsonArray list = new JsonArray();
            for (FileEntry f : files) {
                list.add(f.fid);
            }
            body.add("filelist", list);
            body.add("exclude_fids", new JsonArray());
            // Goes through requestApi, so any failure, login expiry included, is caught and
            // ignored.
            requestApi("POST", "file/delete", body);
        } catch (DriveException ignored) {
        }
    }

    // 解析与转存：原画旁路与转码
    /**
     * "原画"绕过转码：用 {@code file/download} 把转存后的 fid 转成 download_url，
     * 字段在 {@code data[0].download_url}。避开转码链路能拿到源文件。
     * 高/低/普等档位仍走 {@link #resolvePlayUrl}。
     */
    public PlayLink resolveOriginalUrl(String fid) throws DriveException {
        // Builds the request body with a single-element fids list.
        JsonObject body = new JsonObject();
        JsonArray fids = new JsonArray();
        fids.add(fid);
        body.add("fids", fids);
        // 下载接口用夸克客户端 UA
        Map<String, String> headers = authHeaders(true);
        // Overrides the default browser agent set by authHeaders with the longer agent that is
        // also attached to the returned link.
        headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 "
                + "(KHTML, like Gecko) Chrome/130.0.0.0 Safari/537.36 "
                + "QuarkPC/4.5.5.535 quark-cloud-drive/2.5.40 Channel/pckk_other_ch");
        headers.put("Content-Type", "application/json;charset=UTF-8");
        HttpResponse resp;
        try {
            // Posted directly rather than through requestApi, so only login-expiry codes throw;
            // other failures show up as a missing download URL.
            resp = http.request("POST", config.apiBase + "file/download?" + config.query + "&sys=win32",
                    headers, body.toString(), "application/json;charset=UTF-8");
        } catch (IOException e) {
            throw new DriveException(ErrorKind.OTHER, "网络错误：" + e.getMessage());
        }
        // Refreshes the stored cookie the same way requestApi does.
        storeCookies(resp);
        JsonObject data = parseJsonObject(resp.body);
        long code = getLong(data, "code");
        if (resp.code == 401 || code == 31001 || code == 31002) {
            throw new DriveException(ErrorKind.AUTH, config.name + "登录已过期");
        }
        JsonArray items = data.has("data") && data.get("data").isJsonArray()
                ? data.getAsJsonArray("data") : new JsonArray();
        // Only the first element's download_url is used.
        String downloadUrl = items.size() > 0
                ? getStringField(items.get(0).getAsJsonObject(), "download_url") : null;
        if (downloadUrl == null) {
            // The code in the message may read as Long.MIN_VALUE when the reply had none.
            throw new DriveException(ErrorKind.OTHER, config.name + "原画拿不到（" + code + "），请换回超清");
        }
        // 原画地址用下载头，并携带登录 cookie
        LinkedHashMap<String, String> downloadHeaders = new LinkedHashMap<>();
        downloadHeaders.put("User-Agent",
                "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) "
                        + "Chrome/130.0.0.0 Safari/537.36 "
                        + "QuarkPC/4.5.5.535 quark-cloud-drive/2.5.40 Channel/pckk_other_ch");
        downloadHeaders.put("Referer", config.origin + "/");
        // The stream needs the login cookie too; if none is stored, the lookup yields null and
        // that null is stored as the header value.
        downloadHeaders.put("Cookie", authHeaders(true).get("Cookie"));
        // The label is the drive name with "网盘" removed, followed by " 原画".
        return new PlayLink(downloadUrl, downloadHeaders, config.name.replace("网盘", "") + " 原画");
    }

    /**
     * 取可用的转码播放地址。
     * <p>
     * 只在所选档位及更低档里找第一个可用流；不会在请求更低码率的客户端上意外返回更高码率。
     * 若所选档位或更低档都没出片，则抛 {@link ErrorKind#TRANSCODING}。
     */
    public PlayLink resolvePlayUrl(String fid, String requestQuality) throws DriveException {
        JsonObject body = new JsonObject();
        body.addProperty("fid", fid);
        // All resolutions are requested at once, and the choice is made locally below.
        body.addProperty("resolutions", "normal,low,high,super,2k,4k");
        body.addProperty("supports", "fmp4,m3u8");

        JsonObject resp = requestApi("POST", "file/v2/play", body);
        JsonArray videos = getJsonArray(resp, "data", "video_list");

        String videoUrl = null;
        // E.g. "high" is index 3, so high, low and normal are tried in that order; an unknown
        // quality gives -1, clamped to 0, so the search starts at 4k.
        int startIndex = Math.max(0, RESOLUTIONS.indexOf(requestQuality));
        loop:
        for (String quality : RESOLUTIONS.subList(startIndex, RESOLUTIONS.size())) {
            for (JsonElement videoEl : videos) {
                JsonObject video = videoEl.getAsJsonObject();
                if (!quality.equals(getStringField(video, "resolution"))) {
                    continue;
                }
                // An entry explicitly marked not accessable is skipped; a missing flag counts as
                // accessible.
                if (video.has("accessable") && !video.get("accessable").getAsBoolean()) {
                    continue;
                }
                String url = getString(video, "video_info", "url");
                // The first matching entry with a non-empty URL wins and ends both loops.
                if (url != null && !url.isEmpty()) {
                    videoUrl = url;
                    break loop;
                }
            }
        }
        if (videoUrl == null) {
            throw new DriveException(ErrorKind.TRANSCODING, config.name + "还没转好码，稍后再试");
        }
        // The player gets the cookie and Referer but no Origin header.
        LinkedHashMap<String, String> userAgentHeaders = authHeaders(true);
        userAgentHeaders.remove("Origin");
        return new PlayLink(videoUrl, userAgentHeaders, config.name.replace("网盘", ""));
    }

    // JSON 辅助：把磕磕碰碰的 JSON 树遍历包成一行调用

    public static JsonObject parseJsonObject(String json) {
        // Any parse exception, or a top-level value that is not an object, yields an empty object,
        // so callers read missing fields instead of handling errors.
        try {
            JsonElement el = JsonParser.parseString(json);
            return el.isJsonObject() ? el.getAsJsonObject() : new JsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    public static long getLong(JsonObject obj, String key) {
        try {
            // Long.MIN_VALUE is the sentinel for missing, null or non-numeric values; callers
            // compare against it to tell "no code" from a real one.
            return obj.has(key) && !obj.get(key).isJsonNull() ? obj.get(key).getAsLong() : Long.MIN_VALUE;
        } catch (Exception e) {
            return Long.MIN_VALUE;
        }
    }

    public static String getStringField(JsonObject obj, String key) {
        return obj.has(key) && !obj.get(key).isJsonNull() ? obj.get(key).getAsString() : null;
    }

    /** 沿着一串键往下走，任意一层断了就返回 null */
    public static String getString(JsonObject obj, String... path) {
        // Walks each key in turn, e.g. path data, members, token on
        // {"data":{"members":{"token":"t"}}} gives "t", while {"data":null} stops at the null and
        // gives null.
        JsonElement el = obj;
        for (String key : path) {
            if (el == null || !el.isJsonObject() || !el.getAsJsonObject().has(key)) {
                return null;
            }
            el = el.getAsJsonObject().get(key);
        }
        return el == null || el.isJsonNull() ? null : el.getAsString();
    }

    /**
     * Any break in the path, or a final value that is not an array, yields a new empty array, so
     * callers loop over the result with no null check.
     */
    public static JsonArray getJsonArray(JsonObject obj, String... path) {
        JsonElement el = obj;
        for (String key : path) {
            if (el == null || !el.isJsonObject() || !el.getAsJsonObject().has(key)) {
                return new JsonArray();
            }
            el = el.getAsJsonObject().get(key);
        }
        return el != null && el.isJsonArray() ? el.getAsJsonArray() : new JsonArray();
    }

}
