/*
 * Drives a cloud-disk service so that a shared file can be played: it logs the user in by QR code,
 * lists a password-protected share, copies the chosen file into a per-host folder in the user's
 * own drive, and then asks for an HLS stream of that copy. requestQrCode must run before
 * checkQrLogin polls with the returned session; a successful poll saves the cookie under
 * "baidu.cookie", and buildHeaders sends that cookie on every later request. listFiles, and
 * locateCopy through verifyShare, share one ShareAuth per short URL in shareInfoCache; listFiles
 * fills in its uk and shareId, which the transfer call needs. getPlayLink goes through
 * resolveFile, then locateCopy and resolveStream, and refreshes the session once when an AUTH
 * error comes back. bdstoken and pathCache hold state that login and clearCache reset.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 百度网盘：替用户"转存"分享文件到自己网盘、再取流真实播放源。
 */
public final class BaiduDiskProvider implements CloudDriver {

    /**
     * Ordered from highest to lowest; resolveStream starts at the requested entry and tries each
     * lower one in turn. For example, "M3U8_AUTO_1080" is at index 2, so it tries 1080, then 720,
     * then 480. A quality that is not in the list gives indexOf -1, which is clamped to 0, so
     * every type from 4K down is tried.
     */
    public static final List streamTypes = Arrays.asList("M3U8_AUTO_4K", "M3U8_AUTO_2K", "M3U8_AUTO_1080", "M3U8_AUTO_720", "M3U8_AUTO_480");

    /**
     * Each option id is also an entry of streamTypes, so resolveStream's indexOf finds it and
     * starts its fallback there.
     */
    public static final List qualityOptions = Arrays.asList(
            new QualityOption("M3U8_AUTO_1080", "1080"),
            new QualityOption("M3U8_AUTO_4K", "4K"),
            new QualityOption("M3U8_AUTO_720", "720")
    );

    public final HttpClient http;
    public final CookieStore preferences;
    /**
     * Cached token for write calls such as create, transfer and delete. Null makes fetchBdstoken
     * request it again. It is volatile because it is read and written without a lock.
     */
    public volatile String bdstoken;

    /**
     * Keeps the copied path for each "shortUrl/fid" key, plus the path of the save folder, so
     * files are not copied again for every play.
     */
    public final DriveFileCache pathCache;
    public final Clock clock;
    /**
     * Maps a share's short URL to its ShareAuth. Every access synchronizes on the map itself.
     */
    public final HashMap shareInfoCache = new HashMap();

    /**
     * Folder in the user's drive that receives copies. deleteCopies only deletes paths inside it.
     */
    public final String saveRoot;

    public BaiduDiskProvider(HttpClient http, CookieStore preferences, String hostId, Clock clock) {
        this.http = http;
        this.preferences = preferences;
        this.pathCache = new DriveFileCache(preferences, "baidu");
        this.saveRoot = "/ElderTV-".concat(hostId);
        this.clock = clock;
    }

    @Override
    public boolean isLoggedIn() {
        // Only checks that a BDUSS cookie is stored; the session is not checked with the server
        // here.
        LinkedHashMap jar = CookieUtil.parse(preferences.load("baidu.cookie"));
        return jar.containsKey("BDUSS");
    }

    @Override
    public String name() {
        return "百度网盘";
    }

    @Override
    public String getId() {
        return "baidu";
    }

    @Override
    public List getQualityOptions() {
        return qualityOptions;
    }

    @Override
    public void clearCache() {
        // Drops every piece of session state: the stored cookie, the cached copy paths, the token
        // and the share auths. The share map is cleared under the same lock verifyShare uses.
        preferences.remove("baidu.cookie");
        pathCache.clear();
        bdstoken = null;
        synchronized (shareInfoCache) {
            shareInfoCache.clear();
        }
    }

    @Override
    public QrSession requestQrCode() throws IOException {
        // The gid names this QR session; it is stored in the session params and sent again when
        // checkQrLogin polls.
        String gid = UUID.randomUUID().toString().toUpperCase();
        long nowMillis = System.currentTimeMillis();
        String tsMillis = String.valueOf(nowMillis);
        // The millisecond value is sent as tt and _; the second value goes into the traceId here
        // and becomes the "time" parameter of the later BDUSS exchange.
        String tsSec = String.valueOf(nowMillis / 1000);
        LinkedHashMap headers = new LinkedHashMap();
        headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/131.0.0.0 Safari/537.36");
        headers.put("Referer", "https://pan.baidu.com/");
        String url = MapUtils.concatBuilder("https://passport.baidu.com/v2/api/getqrcode?lp=pc&qrloginfrom=pc&gid=", gid, "&apiver=v3&tt=", tsMillis, "&tpl=netdisk&logPage=").append(urlEncode("traceId:pc_loginv5_" + tsSec + ",logPage:loginv5")).append("&_=").append(tsMillis).toString();
        HttpResponse resp = http.execute("GET", url, headers, null, null);
        // Cookies set by the QR request go with the image download and are saved into the session
        // params, so each poll carries the same cookies.
        LinkedHashMap jar = new LinkedHashMap();
        CookieUtil.merge(jar, resp.getHeaders("Set-Cookie"));
        if (!jar.isEmpty()) {
            headers.put("Cookie", CookieUtil.serialize(jar));
        }
        JsonObject body = parseJsonObject(resp.body);
        String imgUrl = getString(body, "imgurl");
        String sign = getString(body, "sign");
        // Without both imgurl and sign no QR can be shown or polled, so the errno is reported and
        // null is returned; callers must handle null.
        if (imgUrl == null || sign == null) {
            ErrorReporter.report(getString(body, "errno"), "baidu qr missing errno=");
            return null;
        }
        // The service returns imgurl without a scheme.
        String imgFullUrl = "https://".concat(imgUrl);
        Request.Builder builder = new Request.Builder().url(imgFullUrl);
        Iterator headersIt = headers.entrySet().iterator();
        while (headersIt.hasNext()) {
            Map.Entry entry = (Map.Entry) headersIt.next();
            if (entry.getValue() != null) {
                builder.header((String) entry.getKey(), (String) entry.getValue());
            }
        }
        // The image is fetched through a plain OkHttp call so the body can be read as raw bytes. A
        // non-2xx status or a missing body becomes an IOException.
        Response response = HttpFactory.create(20_000L).newCall(builder.build()).execute();
        byte[] imgBytes;
        try {
            ResponseBody rb = response.body();
            if (!response.isSuccessful() || rb == null) {
                throw new IOException("http " + response.code());
            }
            imgBytes = rb.bytes();
        } catch (Throwable cv) {
            if (response != null) {
                try {
                    response.close();
                } catch (Throwable ex3) {
                    cv.addSuppressed(ex3);
                }
            }
            throw cv;
        }
        response.close();
        // createdAt is set to nowMillis; checkQrLogin measures expiry from it.
        QrSession session = new QrSession(null, imgBytes, nowMillis);
        HashMap params = session.params;
        params.put("gid", gid);
        params.put("sign", sign);
        params.put("tt", tsMillis);
        params.put("t1", tsSec);
        params.put("cookie", CookieUtil.serialize(jar));
        return session;
    }

    @Override
    public int checkQrLogin(QrSession session) {
        long nowMillis = System.currentTimeMillis();
        // A session older than 280 seconds returns 4 without making a network call.
        if (nowMillis - session.createdAt > 280_000L) {
            return 4;
        }
        LinkedHashMap headers = new LinkedHashMap();
        headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/131.0.0.0 Safari/537.36");
        headers.put("Referer", "https://pan.baidu.com/");
        String cookie = session.params.get("cookie");
        if (cookie != null && !cookie.isEmpty()) {
            headers.put("Cookie", cookie);
        }
        String tsMillis = session.params.get("tt");
        // The sign from requestQrCode is sent as channel_id, together with the same gid and tt.
        String url = "https://passport.baidu.com/channel/unicast?channel_id=" + session.params.get("sign") + "&gid=" + session.params.get("gid") + "&tpl=netdisk&_sdkFrom=1&apiver=v3&tt=" + tsMillis + "&_=" + tsMillis;
        HttpResponse resp;
        try {
            // execute() does not declare IOException, yet may throw it
            if (false) {
                throw (IOException) null;
            }
            resp = http.execute("GET", url, headers, null, null);
        } catch (IOException e) {
            // A network failure returns 1, as for an ordinary pending poll, so the caller keeps
            // polling.
            return 1;
        }
        // channel_v is a JSON document encoded as a string, so it is parsed a second time to read
        // status and v.
        String channelV = getString(parseJsonObject(resp.body), "channel_v");
        if (channelV == null) {
            return 1;
        }
        JsonObject inner = parseJsonObject(channelV);
        // A missing status gives Long.MIN_VALUE, which matches no branch and ends in the final
        // return 1.
        long status = getLong(inner, "status");
        if (status == 1) {
            // Status 1 returns 2 only on the first such poll. put returns the previous value: null
            // the first time, which gives 2, and "1" on later polls, which gives 1.
            return "1".equals(session.params.put("scanned", "1")) ? 1 : 2;
        }
        // Status 0 with a v value means the scan was confirmed. v is a BDUSS, and qrbdusslogin
        // exchanges it for full cookies; the response's Set-Cookie headers are merged into the jar
        // parsed from the session cookie.
        if (status == 0 && getString(inner, "v") != null) {
            String bduss = getString(inner, "v");
            String t1 = session.params.get("t1");
            String exchangeUrl = MapUtils.appendParam(MapUtils.newBuilder("https://passport.baidu.com/v3/login/main/qrbdusslogin?v=", tsMillis, "&bduss=").append(urlEncode(bduss)).append("&u=").append(urlEncode("https://pan.baidu.com/disk/main#/index?category=all")).append("&loginVersion=v5&qrcode=1&tpl=netdisk&apiver=v3&tt=").append(tsMillis).append("&time="), t1, "&alg=v3&elapsed=1");
            HttpResponse exchangeResp = http.execute("GET", exchangeUrl, headers, null, null);
            LinkedHashMap jar = CookieUtil.parse(cookie);
            CookieUtil.merge(jar, exchangeResp.getHeaders("Set-Cookie"));
            // The exchange body uses single quotes, so they are turned into double quotes for
            // extractField's pattern to match.
            String body2 = exchangeResp.body.replace('\'', '"');
            String newBduss = extractField(body2, "bduss");
            if (newBduss != null && !newBduss.isEmpty()) {
                jar.put("BDUSS", newBduss);
            }
            String ptoken = extractField(body2, "ptoken");
            if (ptoken != null && !ptoken.isEmpty()) {
                jar.put("PTOKEN", ptoken);
            }
            jar.remove("STOKEN");
            // Without a BDUSS nothing is saved and 0 is returned.
            if (!jar.containsKey("BDUSS")) {
                Log.warn("baidu login returned no BDUSS");
                return 0;
            }
            // Cookies from the disk page's redirects are added before saving. The save must come
            // before fetchBdstoken, because requestJson reads the cookie from preferences through
            // buildHeaders.
            refreshCookies(headers, jar);
            preferences.save("baidu.cookie", CookieUtil.serialize(jar));
            bdstoken = null;
            try {
                fetchBdstoken();
            } catch (DriveException e) {
                preferences.remove("baidu.cookie");
                Log.warn("baidu login incomplete: pan rejected the session");
                return 0;
            }
            // After a full login the cached copy paths are cleared and 3 is returned.
            pathCache.clear();
            bdstoken = null;
            return 3;
        }
        // Status 2 returns 4, the same value as a timed-out session.
        if (status == 2) {
            return 4;
        }
        return 1;
    }

    @Override
    public ArrayList listFiles(ShareLink link) throws DriveException {
        // verifyShare supplies randsk, which each share request sends as the BDCLND cookie.
        // substring(1) drops the first character of the short URL.
        ShareAuth auth = verifyShare(link);
        String url = MapUtils.join("https://pan.baidu.com/share/list?web=5&app_id=250528&desc=1&showempty=0&page=1&num=100&order=time&shorturl=", link.shortUrl.substring(1), "&root=1&view_mode=1&channel=chunlei&clienttype=0");
        JsonObject json = requestJson("GET", url, null, link.referer(), "BDCLND=" + auth.randsk);
        // Any errno other than 0, including a missing one (Long.MIN_VALUE), is reported as a dead
        // share.
        if (getLong(json, "errno") != 0) {
            throw new DriveException(ErrorKind.SHARE_GONE, "分享已失效（" + getLong(json, "errno") + "）");
        }
        String uk = getString(json, "uk");
        String shareUk = getString(json, "share_uk");
        // Each id falls back to its second field name when the first is missing or empty. They are
        // written onto the cached ShareAuth so that locateCopy can transfer files later.
        auth.uk = (uk == null || uk.isEmpty()) ? shareUk : uk;
        String shareId = getString(json, "share_id");
        String shareIdAlt = getString(json, "shareid");
        auth.shareId = (shareId == null || shareId.isEmpty()) ? shareIdAlt : shareId;
        ArrayList result = new ArrayList();
        // The walk starts at depth 0, and the list is then passed through FileFilter.filter.
        collectFiles(link, auth, getListArray(json), 0, result);
        return FileFilter.filter(result);
    }

    @Override
    public PlayLink getPlayLink(ShareLink link, ShareFile target, String quality) throws DriveException {
        // Fails with AUTH before any network call when no BDUSS is stored.
        if (!isLoggedIn()) {
            throw new DriveException(ErrorKind.AUTH, "还没登录百度网盘");
        }
        try {
            return resolveFile(link, target, quality);
        } catch (DriveException e) {
            // Only AUTH errors lead to one cookie refresh and one retry. If the refresh fails in
            // any way, the original AUTH error is thrown, not the refresh error.
            if (e.kind != ErrorKind.AUTH) {
                throw e;
            }
            try {
                LinkedHashMap jar = CookieUtil.parse(preferences.load("baidu.cookie"));
                if (!jar.containsKey("BDUSS")) {
                    throw e;
                }
                LinkedHashMap headers = new LinkedHashMap();
                headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/131.0.0.0 Safari/537.36");
                headers.put("Referer", "https://pan.baidu.com/");
                refreshCookies(headers, jar);
                preferences.save("baidu.cookie", CookieUtil.serialize(jar));
                bdstoken = null;
                // Clearing bdstoken and then fetching it checks the refreshed cookie against the
                // disk; an AUTH failure here rethrows the first error.
                fetchBdstoken();
            } catch (Exception e2) {
                throw e;
            }
            // Errors from this second attempt reach the caller unchanged.
            return resolveFile(link, target, quality);
        }
    }

    public PlayLink resolveFile(ShareLink link, ShareFile target, String quality) throws DriveException {
        // The key combines the share and the file id, so the same fid in two shares gets separate
        // copies.
        String key = link.shortUrl + "/" + target.fid;
        FileEntry cached = pathCache.get(key);
        String locatePath = cached != null ? cached.path : locateCopy(link, target, key);
        try {
            return resolveStream(locatePath, quality);
        } catch (DriveException e) {
            // A cached path that fails for any non-AUTH reason is dropped and the file is copied
            // again once. AUTH goes up so getPlayLink can refresh the session. A failure on a fresh
            // copy is not retried.
            if (cached == null || e.kind == ErrorKind.AUTH) {
                throw e;
            }
            pathCache.evict(key);
            return resolveStream(locateCopy(link, target, key), quality);
        }
    }

    /**
     * Tries stream types from the requested quality down to the lowest, and returns the first one
     * whose body is an M3U8 playlist.
     */
    public PlayLink resolveStream(String copyPath, String quality) throws DriveException {
        long errno = 0;
        for (String type : (List<String>) streamTypes.subList(Math.max(0, streamTypes.indexOf(quality)), streamTypes.size())) {
            String url = "https://pan.baidu.com/api/streaming?path=" + urlEncode(copyPath) + "&app_id=250528&clienttype=0&type=" + type + "&vip=2";
            HttpResponse response;
            try {
                // execute() does not declare IOException, yet may throw it
                if (false) {
                    throw (IOException) null;
                }
                // Sent with the stored cookie and the default referer; the returned PlayLink
                // carries the same headers so the player can fetch the URL.
                response = http.execute("GET", url, buildHeaders(null, null), null, null);
            } catch (IOException e) {
                throw new DriveException(ErrorKind.OTHER, "网络错误：" + e.getMessage());
            }
            String body = response.body;
            if (body.startsWith("#EXTM3U")) {
                String label = type.replace("M3U8_AUTO_", "");
                // The label drops the prefix and adds "P" to pure numbers. "M3U8_AUTO_1080" gives
                // "1080P", while "M3U8_AUTO_4K" stays "4K".
                return new PlayLink(url, buildHeaders(null, null), "百度 ".concat(label.matches("\\d+") ? label.concat("P") : label));
            }
            // A body that is not a playlist is read for errno. -6 ends the loop with AUTH, and
            // 31066 or -9 with SHARE_GONE, which makes resolveFile copy a cached file again. Any
            // other errno moves on to the next lower type.
            errno = getLong(parseJsonObject(body), "errno");
            if (errno == -6) {
                throw new DriveException(ErrorKind.AUTH, "百度网盘登录已过期");
            }
            if (errno == 31066 || errno == -9) {
                throw new DriveException(ErrorKind.SHARE_GONE, "网盘里的副本不见了");
            }
        }
        // Reached only when every type failed; the message holds the errno of the last attempt.
        throw new DriveException(ErrorKind.TRANSCODING, "百度还没转好码（" + errno + "），稍后再试");
    }

    /**
     * Returns the path of a copy of target in the user's drive. It reuses a matching file in the
     * save folder when one exists, and otherwise transfers the file from the share. Either way the
     * path is recorded under key.
     */
    public String locateCopy(ShareLink link, ShareFile target, String key) throws DriveException {
        String showMsgText;
        long size = target.size;
        // The save folder path is looked up only once. The drive root is listed (up to 1000
        // entries) to find saveRoot as a directory, the folder is created if it is missing, and
        // the result is cached.
        String path = pathCache.getRootFolderId();
        if (path == null) {
            JsonObject root = requestJson("GET", "https://pan.baidu.com/api/list?dir=%2F&num=1000&web=1&app_id=250528", null, null, null);
            JsonArray items = getListArray(root);
            Iterator<JsonElement> it = items.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                JsonObject f = it.next().getAsJsonObject();
                if (saveRoot.equals(getString(f, "path")) && "1".equals(getString(f, "isdir"))) {
                    path = saveRoot;
                    break;
                }
            }
            if (path == null) {
                String url = "https://pan.baidu.com/api/create?a=commit&bdstoken=" + fetchBdstoken() + "&clienttype=0&app_id=250528&web=1";
                String encoded = urlEncode(saveRoot);
                JsonObject created = requestJson("POST", url, "path=" + encoded + "&isdir=1&block_list=%5B%5D", null, null);
                if (getLong(created, "errno") != 0) {
                    throw new DriveException(ErrorKind.OTHER, "百度建文件夹失败（" + getLong(created, "errno") + "）");
                }
                String createdPath = getString(created, "path");
                // The path the server returns is preferred, since it may differ from the requested
                // one; saveRoot is used only when it is missing.
                path = (createdPath == null || createdPath.isEmpty()) ? saveRoot : createdPath;
                pathCache.setRootFolderId(path);
            } else {
                pathCache.setRootFolderId(path);
            }
        }
        String root2 = path;
        String name = target.name;
        String found = null;
        // When the size is known, the newest 200 entries of the save folder are searched for the
        // same name and size, to avoid another transfer. A listing error is ignored and the
        // transfer goes ahead.
        if (size > 0) {
            try {
                String docUrl = "https://pan.baidu.com/api/list?dir=" + urlEncode(root2) + "&order=time&desc=1&num=200&web=1&app_id=250528";
                JsonObject doc = requestJson("GET", docUrl, null, null, null);
                Iterator<JsonElement> it2 = getListArray(doc).iterator();
                while (true) {
                    if (!it2.hasNext()) {
                        break;
                    }
                    JsonObject f2 = it2.next().getAsJsonObject();
                    if (name.equals(getString(f2, "server_filename")) && getLong(f2, "size") == size) {
                        found = getString(f2, "path");
                        break;
                    }
                }
            } catch (DriveException e) {
                found = null;
            }
        }
        if (found != null) {
            String fsId = target.fid;
            // replaceEntry records the path, and the list it returns goes to deleteCopies, which
            // removes only those of its paths that lie under saveRoot.
            deleteCopies(pathCache.replaceEntry(key, fsId, found, System.currentTimeMillis()));
            return found;
        }
        ShareAuth auth = verifyShare(link);
        // uk and shareId are filled only by listFiles. It writes them onto the ShareAuth kept in
        // shareInfoCache, the same object verifyShare hands back while its randsk is set.
        if (auth.uk == null || auth.shareId == null) {
            listFiles(link);
        }
        // The transfer needs the share's shareid and owner uk (sent as from) and randsk (sent as
        // sekey). ondup=newcopy asks for a new copy when the name already exists.
        String url2 = "https://pan.baidu.com/share/transfer?shareid=" + auth.shareId + "&from=" + auth.uk + "&sekey=" + auth.randsk + "&ondup=newcopy&async=1&channel=chunlei&web=1&app_id=250528&bdstoken=" + fetchBdstoken() + "&clienttype=0";
        String fidList = urlEncode("[" + target.fid + "]");
        String body = "fsidlist=" + fidList + "&path=" + urlEncode(root2);
        JsonObject json = requestJson("POST", url2, body, link.referer(), "BDCLND=" + auth.randsk);
        long errno = getLong(json, "errno");
        // errno -10, or errno 12 with the capacity word anywhere in the response, is reported as
        // QUOTA.
        if (errno == -10) {
            throw new DriveException(ErrorKind.QUOTA, "百度网盘空间满了");
        }
        if (errno == 12 && String.valueOf(json).contains("容量")) {
            throw new DriveException(ErrorKind.QUOTA, "百度网盘空间满了");
        }
        if (errno != 0) {
            // Any other nonzero errno, including a missing one, fails with the errno and any
            // show_msg from the server.
            StringBuilder sb = MapUtils.wrapNumber(errno, "百度转存失败（", "）");
            String showMsg = getString(json, "show_msg");
            if (showMsg == null || showMsg.isEmpty()) {
                showMsgText = "";
            } else {
                showMsgText = showMsg;
            }
            throw new DriveException(ErrorKind.OTHER, sb.append(showMsgText).toString());
        }
        // The new path is taken from extra.list[0].to when the server supplies it.
        JsonArray extras = json.has("extra") && json.get("extra").isJsonObject() ? getListArray(json.getAsJsonObject("extra")) : new JsonArray();
        String realPath = extras.size() > 0 ? getString(extras.get(0).getAsJsonObject(), "to") : null;
        // Without an absolute path, the save folder's newest 100 entries are searched. An exact
        // name match wins; otherwise the first entry whose name starts with the target's stem is
        // used. For "ep1.mp4" the stem is "ep1", so "ep1(1).mp4" matches. A name with no dot, or
        // only a leading one, uses the whole name as the stem.
        if (realPath == null || !realPath.startsWith("/")) {
            String listUrl = "https://pan.baidu.com/api/list?dir=" + urlEncode(root2) + "&order=time&desc=1&num=100&web=1&app_id=250528";
            JsonObject listing = requestJson("GET", listUrl, null, null, null);
            String fuzzy = null;
            Iterator<JsonElement> it3 = getListArray(listing).iterator();
            while (true) {
                if (!it3.hasNext()) {
                    // realPath is overwritten on each iteration, so running out of entries uses
                    // the fuzzy match, or else root2 joined with name.
                    realPath = fuzzy != null ? fuzzy : MapUtils.join(root2, "/", name);
                    break;
                }
                JsonObject f3 = it3.next().getAsJsonObject();
                realPath = getString(f3, "path");
                String fname = getString(f3, "server_filename");
                if (name.equals(fname)) {
                    break;
                }
                if (fuzzy == null && realPath != null && fname != null) {
                    // 46 is the character '.'.
                    int dot = name.lastIndexOf(46);
                    if (dot <= 0) {
                        dot = name.length();
                    }
                    String stem = name.substring(0, dot);
                    if (fname.startsWith(stem)) {
                        fuzzy = realPath;
                    }
                }
            }
        }
        String fsId2 = target.fid;
        deleteCopies(pathCache.replaceEntry(key, fsId2, realPath, System.currentTimeMillis()));
        return realPath;
    }

    /**
     * Returns the cached token or reads it from gettemplatevariable. A missing token is reported
     * as AUTH, which lets getPlayLink refresh the session and retry.
     */
    public String fetchBdstoken() throws DriveException {
        String token = bdstoken;
        if (token != null) {
            return token;
        }
        JsonObject body = requestJson("GET", "https://pan.baidu.com/api/gettemplatevariable?clienttype=0&app_id=250528&web=1&fields=" + urlEncode("[\"bdstoken\"]"), null, null, null);
        String token2 = null;
        if (body.has("result") && body.get("result").isJsonObject()) {
            token2 = getString(body.getAsJsonObject("result"), "bdstoken");
        }
        if (token2 == null) {
            throw new DriveException(ErrorKind.AUTH, "百度网盘登录已过期");
        }
        bdstoken = token2;
        return token2;
    }

    /**
     * Sends every request with the cookie and form content type from buildHeaders. It turns two
     * signs of an expired session into AUTH: a 301 or 302 redirect to passport, or errno -6. Any
     * other errno is left for the caller to check. A body that cannot be parsed gives an empty
     * object, whose errno reads as Long.MIN_VALUE.
     */
    public JsonObject requestJson(String method, String url, String body, String refererOverride, String extraCookies) throws DriveException {
        HttpResponse response;
        try {
            // execute() does not declare IOException, yet may throw it
            if (false) {
                throw (IOException) null;
            }
            response = http.execute(method, url, buildHeaders(refererOverride, extraCookies), body, "application/x-www-form-urlencoded; charset=UTF-8");
        } catch (IOException e) {
            throw new DriveException(ErrorKind.OTHER, "网络错误：" + e.getMessage());
        }
        String location = response.location();
        int code = response.code;
        if ((code == 302 || code == 301) && location != null && location.contains("passport")) {
            throw new DriveException(ErrorKind.AUTH, "百度网盘登录已过期");
        }
        JsonObject json = parseJsonObject(response.body);
        if (getLong(json, "errno") == -6) {
            throw new DriveException(ErrorKind.AUTH, "百度网盘登录已过期");
        }
        return json;
    }

    /**
     * The stored cookie comes first, then extraCookie joined with "; ". For example, "BDUSS=x"
     * plus "BDCLND=y" gives "BDUSS=x; BDCLND=y". No Cookie header is set when both are empty.
     */
    public LinkedHashMap buildHeaders(String referer, String extraCookie) {
        LinkedHashMap headers = new LinkedHashMap();
        headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/131.0.0.0 Safari/537.36");
        headers.put("Referer", referer == null ? "https://pan.baidu.com/" : referer);
        String base = preferences.load("baidu.cookie");
        StringBuilder sb = new StringBuilder(base == null ? "" : base);
        if (extraCookie != null) {
            sb.append(sb.length() > 0 ? "; " : "").append(extraCookie);
        }
        if (sb.length() > 0) {
            headers.put("Cookie", sb.toString());
        }
        return headers;
    }

    /** Follows up to 8 redirects from the disk page, collecting cookies into the jar. */
    public void refreshCookies(LinkedHashMap headers, LinkedHashMap jar) {
        String url = "https://pan.baidu.com/disk/main";
        // Each hop sends the current jar and resolves a relative Location against the current URL.
        // The loop stops at a response that is not a redirect or has no Location, and after 8 hops
        // it returns without an error.
        for (int i = 0; i < 8; i++) {
            LinkedHashMap rh = new LinkedHashMap(headers);
            rh.put("Cookie", CookieUtil.serialize(jar));
            HttpResponse r = http.execute("GET", url, rh, null, null);
            CookieUtil.merge(jar, r.getHeaders("Set-Cookie"));
            String loc = r.location();
            if (r.code >= 300 && r.code < 400 && loc != null) {
                url = URI.create(url).resolve(loc).toString();
            } else {
                return;
            }
        }
    }

    /**
     * Directories at depth 0 to 2 are listed and walked, and directories at depth 3 are skipped,
     * so files up to four levels deep are collected. Each directory listing asks only for its
     * first page of 100 entries.
     */
    public void collectFiles(ShareLink link, ShareAuth auth, JsonArray list, int depth, ArrayList out) throws DriveException {
        Iterator<JsonElement> it = list.iterator();
        while (it.hasNext()) {
            JsonObject entry = it.next().getAsJsonObject();
            String name = getString(entry, "server_filename");
            if ("1".equals(getString(entry, "isdir"))) {
                if (depth < 3) {
                    String path = getString(entry, "path");
                    String url = "https://pan.baidu.com/share/list?is_from_web=true&sa=1&uk=" + auth.uk + "&shareid=" + auth.shareId + "&order=other&desc=1&showempty=0&web=1&page=1&num=100&dir=" + urlEncode(path);
                    JsonObject json = requestJson("GET", url, null, link.referer(), "BDCLND=" + auth.randsk);
                    JsonArray next = getListArray(json);
                    collectFiles(link, auth, next, depth + 1, out);
                }
            } else if (FileFilter.accepts(Math.max(0L, getLong(entry, "size")), name)) {
                String fsId = getString(entry, "fs_id");
                String path2 = getString(entry, "path");
                long size = Math.max(0L, getLong(entry, "size"));
                out.add(new ShareFile(size, name, fsId, null, path2));
            }
        }
    }

    /**
     * A cached auth is reused only if it has a randsk. The lock is not held during the verify
     * request, so two concurrent calls can both verify, and the later put replaces the earlier
     * auth.
     */
    public ShareAuth verifyShare(ShareLink link) throws DriveException {
        synchronized (shareInfoCache) {
            ShareAuth cached = (ShareAuth) shareInfoCache.get(link.shortUrl);
            if (cached != null && cached.randsk != null) {
                return cached;
            }
        }
        String url = MapUtils.newBuilder("https://pan.baidu.com/share/verify?surl=", link.shortUrl.substring(1), "&pwd=").append(urlEncode(link.password)).toString();
        JsonObject json = requestJson("POST", url, "pwd=" + urlEncode(link.password) + "&vcode=&vcode_str=", link.referer(), null);
        long errno = getLong(json, "errno");
        if (errno != 0) {
            // errno -9 is reported as a wrong extraction code; any other nonzero errno as a dead
            // share.
            throw new DriveException(ErrorKind.SHARE_GONE, errno == -9 ? "提取码不对" : "分享已失效（" + errno + "）");
        }
        ShareAuth auth = new ShareAuth();
        // If randsk is missing it stays null, and the next call verifies again.
        auth.randsk = getString(json, "randsk");
        synchronized (shareInfoCache) {
            shareInfoCache.put(link.shortUrl, auth);
        }
        return auth;
    }

    /**
     * Deletes in one request the given entries whose paths lie under saveRoot + "/". A
     * DriveException is swallowed, so a failed cleanup never fails the play request that triggered
     * it.
     */
    public void deleteCopies(ArrayList stale) {
        if (!stale.isEmpty()) {
            try {
                JsonArray paths = new JsonArray();
                Iterator it = stale.iterator();
                while (it.hasNext()) {
                    FileEntry entry = (FileEntry) it.next();
                    String path = entry.path;
                    if (path != null && path.startsWith(saveRoot + "/")) {
                        paths.add(entry.path);
                    }
                }
                if (paths.size() != 0) {
                    String url = "https://pan.baidu.com/api/filemanager?opera=delete&async=2&onnest=fail&bdstoken=" + fetchBdstoken() + "&clienttype=0&app_id=250528&web=1";
                    String body = "filelist=" + urlEncode(paths.toString());
                    requestJson("POST", url, body, null, null);
                }
            } catch (DriveException ignored) {
            }
        }
    }

    /**
     * A missing or non-array "list" gives an empty array, so callers' loops simply do nothing.
     */
    public static JsonArray getListArray(JsonObject json) {
        if (json.has("list") && json.get("list").isJsonArray()) {
            return json.getAsJsonArray("list");
        }
        return new JsonArray();
    }

    public static String urlEncode(String s) {
        try {
            // Form encoding turns spaces into '+'; they are replaced with %20, so "a b.mp4"
            // becomes "a%20b.mp4". If encoding throws, the input is returned unchanged.
            s = URLEncoder.encode(s, StandardCharsets.UTF_8.name()).replace("+", "%20");
        } catch (Exception e) {
        }
        return s;
    }

    /** Pulls a quoted string value for the given key out of loosely formatted JSON text. */
    public static String extractField(String text, String key) {
        // Finds the first "key": "value" pair, allowing whitespace around the colon. The captured
        // value stops at the next double quote.
        Matcher matcher = Pattern.compile("\"" + key + "\"\\s*:\\s*\"([^\"]*)\"").matcher(text);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }

    /** Parses the outermost {...} block of the text; an empty object on any failure. */
    public static JsonObject parseJsonObject(String text) {
        try {
            // 123 and 125 are '{' and '}'. Cutting from the first to the last brace lets a wrapped
            // reply such as cb({...}) parse. Null text, text with no braces, or a non-object all
            // give an empty object.
            int start = text.indexOf(123);
            int end = text.lastIndexOf(125);
            if (start >= 0 && end >= start) {
                end++;
                JsonElement element = JsonParser.parseString(text.substring(start, end));
                if (element.isJsonObject()) {
                    return element.getAsJsonObject();
                }
                return new JsonObject();
            }
            return new JsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    /**
     * Long.MIN_VALUE marks a missing, null or non-numeric value. Every check of the form errno !=
     * 0 therefore treats a missing errno as a failure.
     */
    public static long getLong(JsonObject json, String key) {
        try {
            if (json.has(key) && !json.get(key).isJsonNull()) {
                return json.get(key).getAsLong();
            }
        } catch (Exception e) {
        }
        return Long.MIN_VALUE;
    }

    /**
     * Primitives come back as their text, so a number 12 becomes "12". Objects and arrays come
     * back as JSON text.
     */
    public static String getString(JsonObject json, String key) {
        if (json.has(key) && !json.get(key).isJsonNull()) {
            JsonElement element = json.get(key);
            if (element.isJsonPrimitive()) {
                return element.getAsString();
            }
            return element.toString();
        }
        return null;
    }
}
