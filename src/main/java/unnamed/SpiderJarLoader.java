package unnamed;

import android.os.Build;
import android.util.Log;

import com.tornerix.android.tv.App;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public abstract class SpiderJarLoader {

    /**
     * A shared pool of three threads that runs resolveSpider's fetch tasks; each caller blocks
     * until its own task finishes.
     */
    public static final ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * Records rejected jars by resolved URL. An img+ jar gets an entry when image jars are
     * unsupported and loses it once they are supported.
     */
    public static final ConcurrentHashMap<String, QuarantineEntry> jarStatus = new ConcurrentHashMap<>();

    public static SpiderResult resolveSpider(String url) {
        if (url.startsWith("store://")) return new SpiderResult(url, null, 2);
        // Asset paths are rewritten through AssetPaths before being parsed.
        JarSpec sp = JarSpec.parse(url.startsWith("assets") ? AssetPaths.resolve(url) : url);
        String raw = sp.url;
        boolean img = sp.imgPlus;
        if (img && !FileUtil.supportsImageJars()) {
            jarStatus.put(raw, new QuarantineEntry(raw, "img+ 封装的 jar 不支持扫描"));
            return new SpiderResult("", "img+ 封装的 jar 不支持扫描", 2);
        }
        if (img) jarStatus.remove(raw);
        if (raw.startsWith("http") || raw.startsWith("file")) {
            // The img+ prefix is restored on the fetched URL, so the image wrapping is kept for
            // the task.
            String fetchUrl = img ? "img+" + raw : raw;
            DownloadResult r = null;
            try {
                r = (DownloadResult) executor.submit(new MultiTaskCallable(fetchUrl, sp, 12)).get();
            } catch (InterruptedException e) {
                // The interrupt flag is restored; r stays null, so the call reports a download
                // failure.
                Thread.currentThread().interrupt();
            } catch (ExecutionException e) {
                Log.w("SpiderGate", "admit failed url=" + raw + " " + e.getCause());
            }
            if (r == null) return new SpiderResult("", "下载失败", 2);
            String reason = r.quarantineReason;
            String sha256 = r.sha256;
            // A mismatch with the declared hash is only logged; admission depends on
            // quarantineReason alone.
            if (r.declaredMismatch) Log.w("SpiderGate", "declared " + sp.declaredSha + " differs from content url=" + raw + " sha256=" + sha256);
            if (reason == null) {
                Log.i("SpiderGate", "admit sha256=" + sha256 + " url=" + raw);
                // An admitted jar is named by its content hash, so identical content from
                // different URLs resolves to the same store entry.
                return new SpiderResult("store://" + sha256, null, 2);
            }
            Log.w("SpiderGate", "quarantine reason=" + reason + " sha256=" + sha256 + " source=" + raw);
            return new SpiderResult("", reason, 2);
        }
        Log.w("SpiderGate", "unrecognized jar " + url);
        return new SpiderResult("", "jar 地址不受支持", 2);
    }

    public static void downloadJar(File dst, String url) throws IOException {
        // For img+ URLs the image is first fetched to a sibling .img file, the jar is extracted
        // from its bytes and written to dst. The temporary file is deleted even when a step
        // throws.
        if (url.startsWith("img+")) {
            String raw = url.substring(4);
            File tmp = new File(dst.getPath() + ".img");
            try {
                downloadJar(tmp, raw);
                // If the inner download produced no file, dst is left untouched and the method
                // returns without error.
                if (!tmp.isFile()) return;
                byte[] jarData = JarExtractor.extract(Files.readAllBytes(tmp.toPath()));
                if (jarData == null) {
                    Log.w("SpiderGate", "no jar in image " + raw);
                    return;
                }
                Files.write(dst.toPath(), jarData);
            } finally {
                tmp.delete();
            }
            return;
        }
        if (url.startsWith("file")) {
            File src = FileUtil.fileFromUrl(url);
            // A missing local file, or one larger than 52428800 bytes (50 MiB), is skipped
            // silently and dst is not created.
            if (src.isFile() && src.length() <= 52428800L) {
                Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            return;
        }
        DownloadRequest downloader = new DownloadRequest(url, dst);
        // Network downloads get the same 50 MiB cap as local copies.
        downloader.maxBytes = 52428800L;
        downloader.download();
    }

    public static File getCachedJar(String jar) {
        if (jar == null || !jar.startsWith("store://")) return null;
        String name = jar.substring(8);
        FileCache fc = CacheHolder.cache;
        File jf = fc.fileFor(name);
        // A valid file is returned unless the cache skips unscanned files and a marker with the
        // same name exists in its unscanned subdirectory.
        if (fc.isValid(jf) && (!fc.skipUnscanned.getAsBoolean() || !new File(fc.subdir("unscanned"), name).exists())) return jf;
        return null;
    }

    public static Map getCompatMap(String url) {
        File jar = getCachedJar(url);
        if (jar == null) return Collections.emptyMap();
        // The key combines the SDK level, a hex hash of the build fingerprint, a format tag and
        // the ignored-class count, for example 34-<hex>-v1-5. Any change to these forces a rescan.
        String fp = Build.VERSION.SDK_INT + "-" + Integer.toHexString(String.valueOf(Build.FINGERPRINT).hashCode()) + "-v1-" + CompatSettings.ignoredClasses.size();
        File cacheDir = new File(App.instance.getFilesDir(), "spider-compat");
        File cacheFile = new File(cacheDir, url.substring(8) + "-" + fp);
        try {
            if (cacheFile.isFile()) {
                String txt = new String(Files.readAllBytes(cacheFile.toPath()), StandardCharsets.UTF_8);
                Map fromCache = new LinkedHashMap();
                // Each row is split at its first tab into key and value. Rows without a tab, or
                // with an empty key, are skipped, and an empty file reads back as an empty map.
                for (String row : txt.split("\n")) {
                    int tab = row.indexOf('\t');
                    if (tab > 0) fromCache.put(row.substring(0, tab), row.substring(tab + 1));
                }
                return fromCache;
            }
        } catch (Exception e) {
            // An unreadable cache file falls through to a fresh scan.
            Log.w("SpiderGate", "compat cache unreadable " + e);
        }
        long t0 = System.currentTimeMillis();
        ClassLimits classLimits = CompatSettings.limits;
        HashSet ignoredClasses = CompatSettings.ignoredClasses;
        Map<String, String> out;
        try (ZipFile zip = new ZipFile(jar)) {
            ArrayList dexes = new ArrayList();
            boolean excluded = false;
            Enumeration en = zip.entries();
            entries:
            while (en.hasMoreElements()) {
                ZipEntry e = (ZipEntry) en.nextElement();
                String n = e.getName().toLowerCase();
                // Jars containing any of the first five markers are not scanned.
                for (int i = 0; i < 5; i++) {
                    if (n.contains(ZipUtil.excludedMarkers[i])) {
                        excluded = true;
                        // Breaking the labeled loop stops reading entries at once, and the result
                        // becomes an empty map.
                        break entries;
                    }
                }
                // Only entries whose lower-cased names start with classes and end with .dex are
                // read into memory for scanning.
                if (n.startsWith("classes") && n.endsWith(".dex")) dexes.add(ZipUtil.readEntry(zip, e));
            }
            // A jar with no dex entries also yields an empty map, and that empty result is still
            // cached.
            out = excluded || dexes.isEmpty() ? Collections.emptyMap() : new DexCompatScanner(dexes, classLimits, ignoredClasses).scan();
        } catch (Throwable e) {
            // A failed scan is not cached, so a later call scans again.
            return Collections.emptyMap();
        }
        Log.i("SpiderGate", "compat " + url + " unsupported=" + out.size() + " in " + (System.currentTimeMillis() - t0) + "ms");
        try {
            // Files whose names do not end with the current key are deleted first, which drops
            // results from other builds or settings.
            if (cacheDir.isDirectory() || cacheDir.mkdirs()) {
                File[] old = cacheDir.listFiles();
                if (old != null) for (File f : old) if (!f.getName().endsWith(fp)) f.delete();
                StringBuilder rows = new StringBuilder();
                for (Map.Entry<String, String> e : out.entrySet()) rows.append(e.getKey()).append('\t').append(e.getValue()).append('\n');
                // The rows are written to a .tmp file and then moved over the target, so a partial
                // write is not left under the final name.
                File tmp = new File(cacheDir, cacheFile.getName() + ".tmp");
                Files.write(tmp.toPath(), rows.toString().getBytes(StandardCharsets.UTF_8));
                Files.move(tmp.toPath(), cacheFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (Exception e) {
            // A failed save only costs a rescan on the next call; the computed map is still
            // returned.
            Log.w("SpiderGate", "compat cache not saved " + e);
        }
        return out;
    }
}
