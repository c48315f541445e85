package unnamed;

import android.util.Log;

import com.tornerix.android.tv.bean.Config;

/** Loads a VOD config address (kind 0) and keeps it as the current one. */
public final class UrlLoadTask implements Runnable {

    public final String url;
    public final int kind;

    public UrlLoadTask(String url, int kind) {
        this.url = url;
        this.kind = kind;
    }

    @Override
    public void run() {
        Config config = new Config(kind, url);
        try {
            SiteStore.INSTANCE.load(config);
            config.save();
        } catch (Exception e) {
            Log.w("Console", "load failed " + url, e);
        }
    }
}
