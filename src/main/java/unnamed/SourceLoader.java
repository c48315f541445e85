/*
 * Checks remote sources and keeps a small encrypted key-value store. fetchConfig, probePlaylist
 * and probeMacCms each download through httpGet, classify the body (site config or depot index,
 * live channel list, MacCMS category list, web page, challenge page) and return a CheckResult with
 * elapsed time, counts and a short Chinese message. Network failures are labelled by
 * describeNetworkError. The vault methods encrypt or decrypt each named value with an AES-GCM key
 * held in the Android keystore and keep it as one file per name. The target field is shared by
 * both roles: network methods cast it to HttpClient and vault methods to File, so an instance
 * serves only one role.
 */
package unnamed;

import android.security.keystore.KeyGenParameterSpec;

import com.github.catvod.crawler.SpiderDebug;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class SourceLoader {
    /**
     * Must be an HttpClient for httpGet and probePlaylist, and a directory File for
     * writeVaultEntry and vaultFile; a mismatch fails with ClassCastException at the cast.
     */
    public Object target;

    public SourceLoader(Object arg) {
        this.target = arg;
    }

    /**
     * Returns an empty string for null; otherwise trims, drops one leading U+FEFF byte order mark
     * and trims again, because String.trim does not remove U+FEFF. Example: a space, a BOM, a
     * space and "{" becomes "{".
     */
    public static String trimBom(String t) {
        if (t == null) {
            return "";
        }
        String trimmed = t.trim();
        if (trimmed.startsWith("\ufeff")) {
            return trimmed.substring(1).trim();
        }
        return trimmed;
    }

    /**
     * Searches only the first 4096 characters for four fixed challenge-page markers, so a marker
     * further into a long body is not detected; html must not be null.
     */
    public static boolean isBotChallenge(String html) {
        String s;
        if (html.length() > 4096) {
            s = html.substring(0, 4096);
        } else {
            s = html;
        }
        return s.contains("cf-browser-verification") || s.contains("challenge-platform") || s.contains("Just a moment...") || s.contains("cf_chl_opt");
    }

    /**
     * Labels an IOException by substrings of its simple class name, tested in order: Timeout,
     * UnknownHost, SSL, Connect, then a generic network error. The order decides overlaps, so a
     * class named ConnectTimeoutException gets the timeout label.
     */
    public static String describeNetworkError(IOException e) {
        String name = e.getClass().getSimpleName();
        if (name.contains("Timeout")) {
            return "超时";
        }
        if (name.contains("UnknownHost")) {
            return "域名解析失败";
        }
        if (name.contains("SSL")) {
            return "证书错误";
        }
        if (name.contains("Connect")) {
            return "连不上";
        }
        return "网络错误";
    }

    /**
     * Downloads a config capped at 12 MiB and reports whether it is a usable site config or a
     * depot index of sub-configs. Recursive calls pass allowDepot as false, so a depot inside a
     * depot is rejected and recursion stops at one level.
     */
    public CheckResult fetchConfig(String url, boolean allowDepot) {
        int limit;
        long start = System.currentTimeMillis();
        try {
            // rejectHtml is true so an HTML reply makes httpGet retry with a browser User-Agent.
            HttpResponse hr = httpGet(12582912, url, true);
            String finalUrl = hr.finalUrl;
            byte[] bytes = hr.bytes;
            long cost = System.currentTimeMillis() - start;
            if (!hr.isSuccessful()) {
                return CheckResult.of(cost, "HTTP " + hr.code);
            }
            if (hr.truncated) {
                return CheckResult.of(cost, "配置超过 12MB");
            }
            // offset of a leading '{' after whitespace and BOM bytes, or -1
            int jsonStart = -1;
            int i = 0;
            while (true) {
                if (i >= bytes.length) {
                    break;
                }
                int b = bytes[i] & 255;
                // Bytes 239, 187 and 191 form the UTF-8 BOM; they are skipped in any order or
                // count along with space, LF, CR and tab, so a body made only of these bytes
                // leaves jsonStart at -1.
                if (b == 32 || b == 10 || b == 13 || b == 9 || b == 239 || b == 187 || b == 191) {
                    i++;
                } else if (b == 123) {
                    jsonStart = i;
                    break;
                } else {
                    break;
                }
            }
            JsonUtil json = null;
            String text = null;
            // No plain leading '{': the body may be commented, encoded, a channel list or a web
            // page, so it takes the text path.
            if (jsonStart < 0) {
                text = trimBom(hr.text());
                if (text.isEmpty()) {
                    return CheckResult.of(cost, "内容为空");
                }
                if (isBotChallenge(text)) {
                    return CheckResult.of(cost, "站点要求人机验证");
                }
                String head = text;
                boolean stripped = true;
                while (stripped) {
                    stripped = false;
                    if (head.startsWith("//") && (limit = head.indexOf(10)) >= 0) {
                        head = head.substring(limit + 1).trim();
                        stripped = true;
                    }
                    if (head.startsWith("/*") && (limit = head.indexOf("*/")) >= 0) {
                        head = head.substring(limit + 2).trim();
                        stripped = true;
                    }
                }
                if (!head.startsWith("{") && FileUtil.looksLikeLiveList(text)) {
                    CheckResult cr = CheckResult.of(cost, "这是直播频道列表，不是点播配置");
                    cr.channelListOnly = true;
                    return cr;
                }
                // Records whether the raw text looked like HTML before decoding, since decoding
                // can change the first character.
                boolean whole = text.startsWith("<");
                try {
                    // If decoding throws, the undecoded text is kept.
                    text = trimBom(ContentDecoder.decode(url, text));
                } catch (Exception e) {
                }
                try {
                    // Parsing is tried only when a '{' exists somewhere; any parse error leaves
                    // json null and leads to the message below.
                    if (text.indexOf(123) >= 0) {
                        json = JsonUtil.parse(new StringReader(text));
                    }
                } catch (Exception e2) {
                }
                if (json == null) {
                    return CheckResult.of(cost, (whole || text.startsWith("<")) ? "返回的是网页，不是配置" : "内容无法解码");
                }
            } else {
                // Parses straight from the byte array as UTF-8, starting at the '{', without
                // building a String first.
                try (Reader sr = new InputStreamReader(new ByteArrayInputStream(bytes, jsonStart, bytes.length - jsonStart), StandardCharsets.UTF_8)) {
                    json = JsonUtil.parse(sr);
                } catch (Exception e3) {
                    return CheckResult.of(cost, "配置格式错误");
                }
            }
            ArrayList<JsonObject> sites = json.sites;
            ArrayList<DepotEntry> depots = json.depots;
            // finalUrl is the base for resolving relative depot and site URLs; the request URL is
            // used when no final URL was reported.
            if (finalUrl == null || finalUrl.isEmpty()) {
                finalUrl = url;
            }
            CheckResult r = new CheckResult();
            r.elapsedMs = cost;
            if (json.isDepot()) {
                r.type = "depot";
                r.depotCount = depots.size();
                if (!allowDepot) {
                    return CheckResult.of(cost, "多仓里又套多仓");
                }
                // Samples at most the first three depots, with k counting fetches. Only successful
                // children add to total and have their typeCounts handed to a DropPrinter bound to
                // r; the first failure message is kept for the summary. Example: children with 5
                // sites, a failure, and 7 sites give count 12 and ok true.
                int total = 0;
                String err = "";
                int k = 0;
                Iterator<DepotEntry> it = depots.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    DepotEntry d = it.next();
                    if (k >= 3) {
                        break;
                    }
                    k++;
                    CheckResult dr = fetchConfig(UrlUtil.resolveUrl(d.url, finalUrl), false);
                    if (dr.ok) {
                        total += dr.count;
                        dr.typeCounts.forEach(new DropPrinter(r, 4));
                    } else if (err.isEmpty()) {
                        err = dr.message;
                    }
                }
                r.count = total;
                r.ok = r.count > 0;
                r.message = r.ok ? "" : "抽查的子仓都不可用" + (err.isEmpty() ? "" : "（" + err + "）");
                return r;
            }
            r.type = "config";
            r.count = sites.size();
            Iterator<JsonObject> it2 = sites.iterator();
            while (it2.hasNext()) {
                JsonObject o = it2.next();
                String type = SiteType.siteTypeOf(o);
                int code = SiteType.codeOf(type);
                // codeOf 0 and 1 both count as api, 2 as jar, 3 as script, anything else as other;
                // Map.merge stores 1 for a bucket's first site and otherwise combines with
                // CountMerger.
                String bucket = code != 0 && code != 1 ? code != 2 ? code != 3 ? "other" : "script" : "jar" : "api";
                r.typeCounts.merge(bucket, 1, new CountMerger());
            }
            // Only sites whose url resolves against finalUrl to a valid URL become links, so links
            // can be fewer than count.
            Iterator<JsonObject> it3 = json.sites.iterator();
            while (it3.hasNext()) {
                JsonObject o2 = it3.next();
                String siteUrl = UrlUtil.resolveUrl(JsonUtil.getString(o2, "url"), finalUrl);
                if (UrlUtil.isValidUrl(siteUrl)) {
                    String nameStr = JsonUtil.getString(o2, "name");
                    LinkItem li = new LinkItem(nameStr, siteUrl);
                    r.links.add(li);
                }
            }
            // Success rests on the site count alone, not on how many links were found.
            r.ok = r.count > 0;
            if (!r.ok) {
                r.message = "配置里没有站点";
            }
            return r;
        } catch (IOException e4) {
            String msg = describeNetworkError(e4);
            return CheckResult.of(System.currentTimeMillis() - start, msg);
        }
    }

    /**
     * GETs url with an okhttp User-Agent, reading at most maxBytes. An unsuccessful reply, or with
     * rejectHtml a body whose first non-whitespace byte is '<', is retried once with a desktop
     * browser User-Agent; the retry is returned only if successful, and its body is not checked
     * again.
     */
    public HttpResponse httpGet(int maxBytes, String url, boolean rejectHtml) throws IOException {
        HttpClient client = (HttpClient) this.target;
        Map.Entry[] entries = {new AbstractMap.SimpleEntry<>("User-Agent", "okhttp/3.12.0")};
        HashMap headers = new HashMap<>(1);
        Map.Entry entry = entries[0];
        Object key = entry.getKey();
        // A non-null result from putEntry is treated as an existing key, reported as a duplicate,
        // and ends the call with null.
        Object previous = SiteType.putEntry(key, entry, headers, key);
        Map browserHeaders = null;
        if (previous == null) {
            HttpResponse response = client.get(url, Collections.unmodifiableMap(headers), null, maxBytes, 8000L);
            retry:
            {
                if (response.isSuccessful()) {
                    if (rejectHtml) {
                        // a body starting with '<' is retried with a browser User-Agent
                        for (byte b : response.bytes) {
                            // A body that is empty or only whitespace counts as non-HTML and is
                            // returned as is.
                            if (b != 32 && b != 10 && b != 13 && b != 9) {
                                if (b == 60) {
                                    break retry;
                                }
                                return response;
                            }
                        }
                        return response;
                    }
                    return response;
                }
            }
            try {
                Map.Entry[] browserEntries = {new AbstractMap.SimpleEntry<>("User-Agent",
                        "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/94.0.4606.54 Safari/537.36")};
                HashMap browserMap = new HashMap<>(1);
                Map.Entry browserEntry = browserEntries[0];
                Object browserKey = browserEntry.getKey();
                // If this map cannot be built, browserHeaders stays null and the retry is sent
                // with null headers.
                if (SiteType.putEntry(browserKey, browserEntry, browserMap, browserKey) == null) {
                    browserHeaders = Collections.unmodifiableMap(browserMap);
                } else {
                    ErrorReporter.report(Messages.withPrefix(browserKey, "duplicate key: "));
                }
                HttpResponse retried = client.get(url, browserHeaders, null, maxBytes, 8000L);
                if (retried.isSuccessful()) {
                    return retried;
                }
            } catch (IOException e) {
                // the first response is returned instead
            }
            return response;
        }
        ErrorReporter.report(Messages.withPrefix(key, "duplicate key: "));
        return null;
    }

    /**
     * Checks a live channel list: rejects configs and web pages, parses groups, then tries up to
     * three sampled stream lines and stops at the first that returns data.
     */
    public CheckResult probePlaylist(String url) {
        long start = System.currentTimeMillis();
        try {
            HttpResponse hr = httpGet(2097152, url, false);
            long now = System.currentTimeMillis();
            long cost = now - start;
            if (!hr.isSuccessful()) {
                return CheckResult.of(cost, "HTTP " + hr.code);
            }
            String text = trimBom(hr.text());
            if (text.isEmpty()) {
                return CheckResult.of(cost, "内容为空");
            }
            // A body starting with '{' or '[' is treated as JSON and reported as a config file.
            if (text.startsWith("{") || text.startsWith("[")) {
                return CheckResult.of(cost, "这是配置文件，不是频道列表");
            }
            if (text.startsWith("<")) {
                return CheckResult.of(cost, isBotChallenge(text) ? "站点要求人机验证" : "返回的是网页，不是频道列表");
            }
            List<RuleGroup> groups = ParserUtil.parse(text, Collections.emptyMap());
            CheckResult r = new CheckResult();
            r.elapsedMs = cost;
            r.type = text.contains("#EXTM3U") ? "m3u" : "txt";
            // channelCount is the number of parsed groups, set before the empty check so it is
            // reported even as zero.
            r.channelCount = groups.size();
            if (groups.isEmpty()) {
                r.message = "没有读到频道";
                return r;
            }
            ArrayList<RuleOption> cands = new ArrayList<>();
            Set<String> hosts = new LinkedHashSet<>();
            int n = groups.size();
            int[] pool;
            // Lists of up to three groups are all sampled; larger ones use six spread indices,
            // e.g. n = 10 gives 0, 5, 9, 1, 3, 6. Small n repeats indices (n = 4 gives 0, 2, 3, 1,
            // 1, 2), which the cands.contains check absorbs.
            if (n <= 3) {
                pool = new int[n];
                for (int idx = 0; idx < n; idx++) {
                    pool[idx] = idx;
                }
            } else {
                pool = new int[]{0, n / 2, n - 1, 1, n / 3, (n * 2) / 3};
            }
            // first pass takes one line per host, second pass allows repeated hosts
            for (boolean distinct : new boolean[]{false, true}) {
                for (int ci : pool) {
                    // Caps the sample at three lines; each group adds at most one line per pass
                    // because of the break after an add.
                    if (cands.size() >= 3) {
                        break;
                    }
                    ArrayList<RuleOption> opts = groups.get(ci).options;
                    Iterator<RuleOption> it = opts.iterator();
                    while (it.hasNext()) {
                        RuleOption o = it.next();
                        String url2 = o.url;
                        if (url2 != null && url2.startsWith("http")) {
                            // Only URLs starting with http qualify, which includes https. In the
                            // first pass hosts.add runs for each line not yet chosen and rejects a
                            // repeated normalized host; in the second pass distinct short-circuits
                            // it, so any unchosen line is taken.
                            if (!cands.contains(o) && (distinct || hosts.add(UrlUtil.normalizeHost(url2)))) {
                                cands.add(o);
                                break;
                            }
                        }
                    }
                }
            }
            // valid only ever becomes 1: the loop stops at the first line with a successful
            // non-empty body, so tried counts lines up to and including that one.
            int valid = 0;
            int tried = 0;
            Iterator<RuleOption> it2 = cands.iterator();
            while (true) {
                if (!it2.hasNext()) {
                    break;
                }
                RuleOption o2 = it2.next();
                tried++;
                try {
                    HttpClient fetcher = (HttpClient) this.target;
                    String lineUrl = o2.url;
                    Map map = o2.headers;
                    if (map == null) {
                        map = Collections.emptyMap();
                    }
                    // Copies the line's own headers so the default User-Agent is added only when
                    // the line sets none, leaving o2.headers unchanged.
                    HashMap hashMap = new HashMap(map);
                    hashMap.putIfAbsent("User-Agent", "okhttp/3.12.0");
                    HttpResponse hr2 = fetcher.get(lineUrl, hashMap, null, 4096, 4000L);
                    if (hr2.isSuccessful()) {
                        if (hr2.bytes.length > 0) {
                            valid = 1;
                            break;
                        }
                    }
                } catch (IOException e) {
                }
            }
            r.validCount = valid;
            r.tried = tried;
            // A list with no http lines to sample counts as ok; otherwise one working line is
            // enough. The failure text embeds tried, e.g. three dead lines give a message naming
            // 3.
            r.ok = cands.isEmpty() || r.validCount > 0;
            if (!r.ok) {
                r.message = TextUtil.concat(tried, "抽查 ", " 条线路都打不开");
            }
            return r;
        } catch (IOException e2) {
            String msg = describeNetworkError(e2);
            return CheckResult.of(System.currentTimeMillis() - start, msg);
        }
    }

    /**
     * Probes a MacCMS-style API through its ac=list action with a 512 KiB cap. The separator
     * follows the original api string, '&' if it already has a '?', else '?', and is appended to
     * the trimmed base.
     */
    public CheckResult probeMacCms(String api) {
        String base = StringFormat.trimBase(api);
        String sep = api.contains("?") ? "&" : "?";
        String url = SiteType.concat(base, sep, "ac=list");
        long start = System.currentTimeMillis();
        try {
            HttpResponse hr = httpGet(524288, url, false);
            long cost = System.currentTimeMillis() - start;
            if (!hr.isSuccessful()) {
                return CheckResult.of(cost, "HTTP " + hr.code);
            }
            String body = trimBom(hr.text());
            CheckResult r = new CheckResult();
            r.elapsedMs = cost;
            r.type = "maccms";
            // A body that is not a category list returns without setting ok here, with a message
            // telling a web page apart from an empty listing.
            if (!HttpFetcher.isCategoryList(body)) {
                r.message = body.startsWith("<") ? "返回的是网页" : "接口没有列出分类或影片";
                return r;
            }
            String regex = "\"type_id\"";
            // Counts occurrences of the quoted key type_id; limit -1 keeps trailing empty pieces,
            // so pieces minus one is the count. Example: a body with two such keys splits into 3
            // pieces, giving 2.
            r.typeCount = body.split(regex, -1).length - 1;
            r.ok = true;
            return r;
        } catch (IOException e) {
            String msg = describeNetworkError(e);
            return CheckResult.of(System.currentTimeMillis() - start, msg);
        }
    }

    /**
     * Reads the whole file into memory in 4 KiB chunks until read reports end of stream; both
     * streams are closed by try-with-resources.
     */
    public static byte[] readFileBytes(File file) throws IOException {
        try (InputStream in = new FileInputStream(file); ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            byte[] buf = new byte[4096];
            while (true) {
                int n = in.read(buf);
                if (n > 0) {
                    baos.write(buf, 0, n);
                } else {
                    return baos.toByteArray();
                }
            }
        }
    }

    /**
     * Loads the AES key under a fixed alias from the Android keystore, creating it on first use.
     * Purpose 3 combines encrypt (1) and decrypt (2), and the key is restricted to GCM without
     * padding at 256 bits, matching the cipher the vault methods request.
     */
    public static SecretKey getVaultKey() throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, CertificateException {
        KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
        ks.load(null);
        KeyStore.Entry entry = ks.getEntry("eldertv_pan_v1", null);
        // Any entry that is not a secret key entry, or no entry at all, leads to generating a key
        // under the same alias.
        if (entry instanceof KeyStore.SecretKeyEntry) {
            return ((KeyStore.SecretKeyEntry) entry).getSecretKey();
        }
        KeyGenerator kg = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder("eldertv_pan_v1", 3).setBlockModes("GCM").setEncryptionPaddings("NoPadding").setKeySize(256).build();
        kg.init(spec);
        return kg.generateKey();
    }

    /**
     * Returns the decrypted value, or null when the file is missing or any step fails. The file
     * holds a 12-byte IV followed by ciphertext with a 128-bit tag; mode 2 is decrypt. Failures
     * log only the name and exception class. Synchronized with the other vault methods so entry
     * operations on one instance do not interleave.
     */
    public synchronized String readVaultEntry(String name) {
        File f = vaultFile(name);
        if (!f.exists()) {
            return null;
        }
        try {
            byte[] all = readFileBytes(f);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(2, getVaultKey(), new GCMParameterSpec(128, Arrays.copyOfRange(all, 0, 12)));
            return new String(cipher.doFinal(all, 12, all.length - 12), StandardCharsets.UTF_8);
        } catch (Throwable t) {
            SpiderDebug.log("pan-vault", "read failed name=%s %s", name, t.getClass().getSimpleName());
            return null;
        }
    }

    /**
     * Encrypts in mode 1 with an IV chosen by the cipher and writes IV then ciphertext, the layout
     * readVaultEntry reads with a 12-byte IV. The data goes to a .tmp sibling first and is renamed
     * over the entry file, so a partly written file is never at the entry's path; a failed rename
     * is thrown and, like any other failure, only logged.
     */
    public synchronized void writeVaultEntry(String name, String value) {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(1, getVaultKey());
            byte[] iv = cipher.getIV();
            byte[] ct = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            File tmp = new File((File) this.target, vaultFile(name).getName() + ".tmp");
            try (FileOutputStream out = new FileOutputStream(tmp)) {
                out.write(iv);
                out.write(ct);
            }
            if (!tmp.renameTo(vaultFile(name))) {
                throw new IllegalStateException("rename");
            }
        } catch (Throwable t) {
            SpiderDebug.log("pan-vault", "write failed name=%s %s", name, t.getClass().getSimpleName());
        }
    }

    /**
     * Removes the entry's file if present; the result of delete is ignored, so a failed delete
     * goes unnoticed.
     */
    public synchronized void deleteVaultEntry(String name) {
        File f = vaultFile(name);
        if (f.exists()) {
            f.delete();
        }
    }

    /**
     * Maps a name to a .bin file inside the target directory, replacing each character outside
     * letters, digits, '_', '.' and '-' with '_'. Example: user@pan/1 becomes user_pan_1.bin;
     * distinct names can share a file, as "a b" and "a_b" both become a_b.bin.
     */
    public File vaultFile(String name) {
        String safeName = name.replaceAll("[^a-zA-Z0-9_.-]", "_");
        return new File((File) this.target, safeName + ".bin");
    }
}
