package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.HttpUrl;

/** Paths that a config names, resolved against the config's own URL; entries of spider jars. */
public final class ZipUtil {
    /** Names of app packers' files: a jar that holds one cannot be scanned. */
    public static final String[] excludedMarkers = {"jiagu", "ijiami", "bangcle", "secneo", "legu"};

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

    public static byte[] readEntry(ZipFile zip, ZipEntry entry) throws IOException {
        try (InputStream in = zip.getInputStream(entry)) {
            return in.readAllBytes();
        }
    }
}
