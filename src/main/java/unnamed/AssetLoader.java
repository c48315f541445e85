/*
 * Opens files bundled in the app's assets as streams through the running App instance.
 */
package unnamed;

import com.tornerix.android.tv.App;

import java.io.IOException;
import java.io.InputStream;

/** Opens the app's assets. */
public final class AssetLoader {

    private AssetLoader() {
    }

    public static InputStream open(String path) throws IOException {
        // The caller must close the stream; a missing path throws IOException.
        return App.instance.getAssets().open(path);
    }
}
