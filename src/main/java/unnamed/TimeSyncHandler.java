/*
 * Collects value pairs posted to its own Handler, keeping for each key the smallest value
 * received. handleMessage accepts only what == 1 messages carrying a q13 and stores a under key b
 * in the sorted map pending.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.util.TreeMap;

public final class TimeSyncHandler implements Handler.Callback {
    public jb0 config;
    public final so2 source;
    public final a6 listener;
    public final TreeMap pending;
    public final Handler handler;
    public final ua decoder;
    public boolean released;
    public boolean stopped;
    public boolean ended;

    public TimeSyncHandler(jb0 config, so2 source, a6 listener) {
        this.config = config;
        this.source = source;
        this.listener = listener;
        TreeMap<Long, Long> treeMap = new TreeMap<>();
        this.pending = treeMap;
        // jh4.r builds the handler from this callback, so its messages arrive in handleMessage.
        this.handler = jh4.r(this);
        this.decoder = new ua(1);
    }

    @Override
    public final boolean handleMessage(Message message) {
        if (this.stopped) {
            // Once stopped, every message is reported handled and dropped.
            return true;
        }
        if (message.what != 1) {
            return false;
        }
        q13 entry = (q13) message.obj;
        long value = entry.a;
        long key = entry.b;
        // Keep the smallest value seen for each key
        Long existing = (Long) this.pending.get(Long.valueOf(key));
        // Example: key 5 receiving 100, then 80, then 90 ends holding 80.
        if (existing == null) {
            this.pending.put(Long.valueOf(key), Long.valueOf(value));
            return true;
        } else if (existing.longValue() <= value) {
            return true;
        } else {
            this.pending.put(Long.valueOf(key), Long.valueOf(value));
            return true;
        }
    }
}
