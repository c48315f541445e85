/*
 * Runs one of two maintenance jobs for a SpiderClient, selected by the kind passed to the
 * constructor. Kind 0 drops the client's cached site data and asks the bound remote service, if
 * any, to clear itself. Any other kind runs a stall check: stalled calls are failed, and the
 * client restarts when the tracker asks for it. The stallCheckPending flag is reset after each
 * check so another can be queued, and the check reschedules itself while the tracker still has
 * work.
 */
package unnamed;

import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SpiderClientTask implements Runnable {
    public final SpiderClient client;
    public final int kind;

    public SpiderClientTask(SpiderClient client2, int i) {
        this.kind = i;
        this.client = client2;
    }

    @Override
    public final void run() {
        int mode = this.kind;
        SpiderClient client2 = this.client;
        switch (mode) {
            case 0:
                // Cached fields are reset under the same lock that other client code holds when
                // touching them.
                synchronized (client2.lock) {
                    client2.cachedKey = null;
                    client2.cachedApi = null;
                    client2.cachedExt = null;
                    client2.cachedJar = null;
                    client2.cachedSite = null;
                }
                client2.requests.clear();
                client2.cache.clear();
                SpiderService iface = client2.service;
                if (iface != null) {
                    try {
                        // A remote failure is only logged; the local caches are already cleared by
                        // then.
                        iface.call(new Bundle(), "clear");
                        return;
                    } catch (Exception e) {
                        Log.w("SpiderClient", "clear failed " + e);
                        return;
                    }
                } else {
                    return;
                }
            default:
                // One timestamp is used for both collecting stalled calls and the log text, so
                // both reflect the same instant.
                long now = SystemClock.uptimeMillis();
                AtomicBoolean inProgress = client2.stallCheckPending;
                CallTracker tracker = client2.tracker;
                try {
                    StallReport stalled = tracker.collectStalled(now);
                    Iterator it = ((ArrayList<String>) stalled.stalledIds).iterator();
                    while (it.hasNext()) {
                        String method = (String) it.next();
                        // The failure message carries at most the first 8 characters of the id;
                        // e.g. "abcdef1234" yields "abcdef12", and a shorter id is used whole.
                        String safeName = method.substring(0, Math.min(8, method.length()));
                        client2.failCall(method, "stalled " + safeName);
                    }
                    if (stalled.restartNeeded) {
                        Log.w("SpiderClient", "restart for stalled calls " + tracker.describe(now));
                        // Under the tracker's lock, every call with a recorded start time is
                        // dropped and the start times cleared before restarting, so they are not
                        // reported stalled again.
                        synchronized (tracker) {
                            for (Long id : (Set<Long>) tracker.startTimes.keySet()) {
                                tracker.calls.remove(id);
                            }
                            tracker.startTimes.clear();
                        }
                        client2.restart();
                    }
                    // The pending flag is cleared before the idle test, so a new check can be
                    // queued whether or not this one reschedules.
                    inProgress.set(false);
                    if (tracker.isIdle()) {
                        return;
                    }
                } catch (Throwable e2) {
                    try {
                        Log.w("SpiderClient", "stall check failed " + e2);
                        inProgress.set(false);
                        if (tracker.isIdle()) {
                            return;
                        }
                    } catch (Throwable th) {
                        // The same cleanup runs if logging itself throws, and the error is then
                        // rethrown.
                        inProgress.set(false);
                        if (!tracker.isIdle()) {
                            client2.scheduleStallCheck();
                        }
                        throw th;
                    }
                }
                // Reached when the tracker still has calls, so the check repeats until it goes
                // idle.
                client2.scheduleStallCheck();
                return;
        }
    }
}
