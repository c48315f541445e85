package unnamed;

import java.io.File;

import okhttp3.HttpUrl;

/** Paths that a config names, resolved against the config's own URL. */
public final class ZipUtil {

    private ZipUtil() {
    }

    /** A path with a scheme stays as it is; any other is taken relative to base, a web URL or a file, and a file comes back as a file: URL. */
    public static String resolveUrl(String base, String path) {
        for (String prefix : AssetPaths.prefixes) if (path.startsWith(prefix)) return path;
        HttpUrl web = HttpUrl.parse(base);
        if (web != null) return web.resolve(path).toString();
        File parent = (base.startsWith("file:") ? FileUtil.fileFromUrl(base) : new File(base)).getAbsoluteFile().getParentFile();
        return "file://" + (path.startsWith("/") ? new File(path) : new File(parent, path)).toPath().normalize();
    }
}
