package unnamed;

import com.tornerix.android.tv.App;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Set;

/** Files that ship in the app's assets, named assets://PATH. */
public final class AssetPaths {

    /** The schemes that a config's paths may carry. */
    public static final Set<String> prefixes = Set.of("assets://", "file:", "http://", "https://", "content:", "img+");

    private AssetPaths() {
    }

    /** A file: URL of a copy of the asset, or the text unchanged when the asset cannot be read. */
    public static String resolve(String url) {
        String path = url.substring(url.indexOf("://") + 3);
        File copy = new File(App.instance.getCacheDir(), "assets/" + path);
        try (InputStream in = App.instance.getAssets().open(path)) {
            copy.getParentFile().mkdirs();
            Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return "file://" + copy.getPath();
        } catch (IOException e) {
            return url;
        }
    }
}
