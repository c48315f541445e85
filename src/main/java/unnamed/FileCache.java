package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The spider jar store. A jar is downloaded, checked and kept under its SHA-256. While the safety
 * mode scans spiders, a jar whose declared digest differs or that holds no classes is
 * quarantined; with scanning off a jar is admitted unscanned and marked so, and such jars count
 * again only once they have been scanned.
 */
public final class FileCache {

    public final File dir;
    public final ConcurrentHashMap<String, Object> locks = new ConcurrentHashMap<>();
    public final BooleanSupplier skipUnscanned = () -> DeviceUtil.getSafetyMode() == 1;
    /** Whether the console lists every verdict, or only jars on the deny list: all while spiders are scanned. */
    public final BooleanSupplier showAll = () -> DeviceUtil.getSafetyMode() == 1;

    public FileCache(File dir) {
        this.dir = dir;
    }

    public File fileFor(String name) {
        return new File(dir, name + ".jar");
    }

    public boolean isValid(File file) {
        return file.isFile() && file.length() > 0;
    }

    public File subdir(String name) {
        File sub = new File(dir, name);
        sub.mkdirs();
        return sub;
    }

    /** {sha256, source, reason} kept in the verdict file of that name, or null when it holds no verdict. */
    public String[] parseVerdict(String fileName) {
        try {
            String[] verdict = new String(Files.readAllBytes(new File(subdir("verdicts"), fileName).toPath()), StandardCharsets.UTF_8).split("\n", 3);
            return verdict.length == 3 ? verdict : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** Downloads the jar of key (a URL, with "img+" for a jar behind a picture) and admits or quarantines it. */
    public DownloadResult load(String key, String url, String hash) throws IOException {
        File part = new File(subdir("part"), Integer.toHexString(key.hashCode()));
        SpiderJarLoader.downloadJar(part, key);
        if (!part.isFile()) throw new IOException("no jar at " + url);
        String sha256 = HashUtil.sha256Hex(Files.readAllBytes(part.toPath()));
        boolean mismatch = !hash.isEmpty() && !hash.equals(sha256);
        boolean scan = DeviceUtil.getSafetyMode() == 1;
        String reason = null;
        int classes = -1;
        try (ZipFile zip = new ZipFile(part)) {
            classes = (int) zip.stream().map(ZipEntry::getName).filter(name -> name.endsWith(".class") || name.endsWith(".dex")).count();
        } catch (IOException e) {
            reason = "不是有效的 jar";
        }
        if (reason == null && scan && mismatch) reason = "sha256 与声明不符";
        if (reason == null && scan && classes == 0) reason = "jar 里没有类";
        if (reason != null) {
            part.delete();
            Files.write(new File(subdir("verdicts"), sha256).toPath(), (sha256 + "\n" + url + "\n" + reason).getBytes(StandardCharsets.UTF_8));
            return new DownloadResult(sha256, reason, mismatch);
        }
        Files.move(part.toPath(), fileFor(sha256).toPath(), StandardCopyOption.REPLACE_EXISTING);
        File marker = new File(subdir("unscanned"), sha256);
        if (scan) marker.delete();
        else marker.createNewFile();
        return new DownloadResult(sha256, null, mismatch);
    }
}
