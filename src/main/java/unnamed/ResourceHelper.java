/*
 * Holds two untyped fields and a flag whose roles depend on kind, which each constructor sets:
 * connectivity monitoring guarded by a set (kind 0), a MediaCodec adapter factory (kind 1), a
 * bitmap listener that finishes and dispatches a notification (kind 3), request tracking with a
 * weak and a strong set (kind 9), an episode lookup result (kind 6), and text with an optional
 * charset (kind 10). Each method casts first and second to the types its kind expects, so calling
 * it on a helper of another kind throws ClassCastException. getInstance lazily creates one shared
 * kind-0 instance using double-checked locking on the volatile field.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Trace;
import android.util.Log;
import android.view.Surface;

import com.tornerix.android.tv.bean.Episode;
import com.tornerix.android.tv.bean.Flag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;

/**
 * Multi-purpose holder; what {@code first}, {@code second} and {@code paused} hold depends on {@code kind}.
 */
public final class ResourceHelper implements CodecAdapterFactory, ImageListener {
    public final int kind;
    public Object first;
    public Object second;
    /**
     * Its meaning depends on kind. For kind 0 it records whether the network callback was
     * registered; for kind 1 it allows the synchronous enqueuer on SDK 36 and up; for kind 3 a
     * true value suppresses both the warning and the notification.
     */
    public boolean paused;
    public static volatile ResourceHelper instance;

    public ResourceHelper(int kind) {
        this.kind = kind;
        // Kind 8 leaves both fields null. Kind 9 uses a weak-keyed set, whose entries disappear
        // once nothing else references them, next to a strong HashSet. Any other kind builds
        // Selectors 0 and 1 that share Policy.DEFAULT.
        switch (kind) {
            case 8:
                return;
            case 9:
                this.first = Collections.newSetFromMap(new WeakHashMap<>());
                this.second = new HashSet<>();
                return;
            default:
                {
                    Selector primary = new Selector(0);
                    Policy policy = Policy.DEFAULT;
                    primary.setPolicy(policy);
                    this.first = primary;
                    Selector secondary = new Selector(1);
                    secondary.policy = policy;
                    this.second = secondary;
                    // Created only for the side effects of its constructor.
                    new Bootstrap();
                    return;
                }
        }
    }

    public ResourceHelper(Object first, Object second, boolean paused, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.paused = paused;
    }

    public static ResourceHelper of(String text) {
        // Kind 10 with no charset; ofUtf8 is the variant that adds "utf-8" and sets the flag.
        return new ResourceHelper(text, null, false, 10);
    }

    /**
     * Looks for the episode in the given flag first, then in all other flags.
     */
    public static ResourceHelper findEpisode(ArrayList flags, Flag flag, String name) {
        EpisodeQuery query = new EpisodeQuery(name);
        // There are two passes: the first checks only the given flag, the second every other flag.
        // With flags [A,B,C] and flag B, B is searched first, then A and C. The first match
        // returns a kind-6 helper holding the flag and its episode, and null means no flag
        // matched. If flag is absent from the list, the first pass checks nothing.
        for (int i = 0; i < 2; i++) {
            Iterator it = flags.iterator();
            while (it.hasNext()) {
                Flag candidate = (Flag) it.next();
                if ((candidate == flag) == (i == 0)) {
                    Episode episode = EpisodeUtil.find(candidate, query);
                    if (episode != null) {
                        return new ResourceHelper(candidate, episode, false, 6);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Java's generic sneaky-throw idiom: T is inferred as an unchecked type at the call site, so a
     * checked Throwable escapes without being declared. The return type exists only so callers can
     * write throw, because this method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static ResourceHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (ResourceHelper.class) {
                if (instance == null) {
                    // The application context is stored rather than the caller's, so the shared
                    // instance does not hold on to a short-lived context.
                    instance = new ResourceHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public static ResourceHelper ofUtf8(String text) {
        return new ResourceHelper(text, "utf-8", true, 10);
    }

    @Override
    public void onFailure(Throwable error) {
        if (!this.paused) {
            LogUtil.warn("NotificationProvider", "Failed to load bitmap: " + error.getMessage());
        }
    }

    public List snapshot() {
        if (this.paused) {
            Object[] items = {(Selector) this.first, (Selector) this.second};
            ArrayList list = new ArrayList<>(2);
            Object item;
            // The helper appends the item and returns the next index.
            for (int i = 0; i < 2; i = ListUtil.addAndAdvance(item, list, item, i, 1)) {
                item = items[i];
            }
            return Collections.unmodifiableList(list);
        }
        return Collections.EMPTY_LIST;
    }

    public boolean unregister(TrackedRequest target) {
        if (target == null) {
            return true;
        }
        // Both removals run before their results are combined, so the target leaves both sets; it
        // is cleared only if it was in at least one. A null target counts as success.
        boolean remove = ((Set) this.first).remove(target);
        boolean remove2 = ((HashSet) this.second).remove(target);
        boolean removed = remove2 || remove;
        if (removed) {
            target.clear();
        }
        return removed;
    }

    @Override
    public AsyncCodecAdapter createAdapter(CodecConfiguration config) {
        try {
            String name = ((CodecInfo) config.codecInfo).name;
            AsyncCodecAdapter adapter = null;
            MediaCodec mediaCodec = null;
            try {
                Trace.beginSection("createCodec:" + name);
                mediaCodec = MediaCodec.createByCodecName(name);
                BufferEnqueuer enqueuer;
                int flags;
                // When the flag is set on SDK 36 and up, buffers are enqueued synchronously with
                // flag 4. Otherwise an async enqueuer runs on the thread from second, while
                // callbacks always use the thread from first.
                if (this.paused && Build.VERSION.SDK_INT >= 36) {
                    enqueuer = new SyncBufferEnqueuer(mediaCodec);
                    flags = 4;
                } else {
                    enqueuer = new AsyncBufferEnqueuer(mediaCodec, (HandlerThread) ((ThreadSupplier) this.second).get());
                    flags = 0;
                }
                adapter = new AsyncCodecAdapter(mediaCodec, (HandlerThread) ((ThreadSupplier) this.first).get(), enqueuer, (CodecController) config.controller);
                Trace.endSection();
                Surface surface = (Surface) config.surface;
                // Flag 8 is added only when there is no surface, the codec supports detached
                // surfaces and the SDK is 35 or higher. For example, paused on SDK 36 with no
                // surface gives 4 | 8 = 12.
                if (surface == null && ((CodecInfo) config.codecInfo).detachedSurfaceSupported && Build.VERSION.SDK_INT >= 35) {
                    flags |= 8;
                }
                AsyncCodecAdapter.configure(adapter, (MediaFormat) config.format, surface, (MediaCrypto) config.crypto, flags);
                return adapter;
            } catch (Exception e) {
                // Releases whichever object exists, the adapter once it is built or else the raw
                // codec, so a failed setup leaves no codec allocated; the original exception is
                // then rethrown.
                if (adapter == null) {
                    if (mediaCodec != null) {
                        mediaCodec.release();
                    }
                } else {
                    adapter.release();
                }
                throw e;
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    public void registerNetworkCallback() {
        // Returns early when already registered or when the set is empty.
        if (this.paused || ((HashSet) this.second).isEmpty()) {
            return;
        }
        NetworkMonitor monitor = (NetworkMonitor) this.first;
        boolean registered = false;
        // Seeds the connected state from the current active network before registering, so the
        // state is known before the first callback arrives.
        monitor.connected = ((ConnectivityManager) ((MemoizedSupplier) monitor.managerSupplier).get()).getActiveNetwork() != null;
        try {
            ((ConnectivityManager) ((MemoizedSupplier) monitor.managerSupplier).get()).registerDefaultNetworkCallback((DefaultNetworkCallback) monitor.callback);
            registered = true;
        } catch (RuntimeException e) {
            // Level 5 is Log.WARN. On failure the flag stays false, so a later call tries again.
            if (Log.isLoggable("ConnectivityMonitor", 5)) {
                Log.w("ConnectivityMonitor", "Failed to register callback", e);
            }
        }
        this.paused = registered;
    }

    @Override
    public void onSuccess(Object result) {
        Bitmap bitmap = (Bitmap) result;
        NotificationBuilder builder = (NotificationBuilder) this.first;
        // A set flag drops the loaded bitmap without building or dispatching anything.
        if (this.paused) {
            return;
        }
        builder.setLargeIcon(bitmap);
        NotificationRequest request = (NotificationRequest) this.second;
        NotificationWrapper notification = new NotificationWrapper(builder.build());
        NotificationController controller = (NotificationController) request.controller;
        DispatchTask task = new DispatchTask(controller, request.id, (NotificationCallback) request.callback, notification, 9);
        // The notification is handed to the controller's main executor rather than posted from the
        // loading thread.
        Executor executor = controller.mainExecutor;
        executor.execute(task);
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 9:
                // Reports the size of the weak set only, together with the flag.
                StringBuilder sb = new StringBuilder();
                sb.append(super.toString());
                sb.append("{numRequests=");
                Set set = (Set) this.first;
                sb.append(set.size());
                sb.append(", isPaused=");
                sb.append(this.paused);
                sb.append("}");
                return sb.toString();
            default:
                return super.toString();
        }
    }

    /**
     * Both arguments are ignored; kind 7 starts with a fresh plain Object and an empty list.
     */
    public ResourceHelper(QueueOwner owner, QueueConfig config) {
        this.kind = 7;
        this.first = new Object();
        this.second = new ArrayList();
    }

    public ResourceHelper(Context context) {
        this.kind = 0;
        this.second = new HashSet();
        // The listener is bound to this helper, and the ConnectivityManager lookup is wrapped in a
        // MemoizedSupplier.
        this.first = new NetworkMonitor(new MemoizedSupplier(new ConnectivityManagerProvider(context)), new ConnectivityListener(this));
    }

    public ResourceHelper(SourceDelegate delegate) {
        this.kind = 2;
        // getClass() throws NullPointerException when the delegate is null.
        delegate.getClass();
        this.first = delegate;
        this.second = new PendingQueue();
    }

    public ResourceHelper(CacheStore store) {
        this.kind = 4;
        this.first = store;
        this.second = new SizedCache(5);
    }

    public ResourceHelper(ThreadSupplier callbackThreads, ThreadSupplier queueingThreads) {
        this.kind = 1;
        this.first = callbackThreads;
        this.second = queueingThreads;
        // The flag starts true, so on SDK 36 and up createAdapter uses the synchronous enqueuer by
        // default.
        this.paused = true;
    }

    public ResourceHelper(NotificationBuilder builder, NotificationRequest request) {
        this.kind = 3;
        this.first = builder;
        this.second = request;
    }
}
