package unnamed;

import com.tornerix.android.tv.App;

import java.io.File;

/** Where admitted spider jars are kept. */
public final class CacheHolder {

    public static final FileCache cache = new FileCache(new File(App.instance.getFilesDir(), "spider-jars"));

    private CacheHolder() {
    }
}
