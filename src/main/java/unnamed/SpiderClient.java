package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.github.catvod.crawler.SpiderDebug;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * Client of the spider service that runs spiders in a process of their own: the service it is
 * bound to, the calls waiting for the binding, and the spider it last loaded.
 */
public final class SpiderClient {

    public final Object lock = new Object();
    public String cachedKey;
    public String cachedApi;
    public String cachedExt;
    public String cachedJar;
    public Object cachedSite;
    public IBinder service;
    public final List<Runnable> queuedCalls = new ArrayList<>();
    public CountDownLatch bindLatch;
    public final Map<String, Object> requests = new ConcurrentHashMap<>();
    public final Map<String, Object> cache = new ConcurrentHashMap<>();

    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            synchronized (lock) {
                service = binder;
                lock.notifyAll();
                if (bindLatch != null) bindLatch.countDown();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (lock) {
                service = null;
            }
        }
    };

    public static void logEvent(String event) {
        SpiderDebug.log("SpiderClient", "%s", event);
    }
}
