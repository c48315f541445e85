/*
 * Runs one of several app-level jobs chosen by an integer code fixed at construction: showing
 * toasts, clearing caches, evicting HTTP connection pools, killing processes, running discovery,
 * or deciding whether aggregation must run again. Some codes only queue further tasks, through
 * App.post or App.execute, so one job can chain into another. For example, code 2 leads to code 0,
 * which may lead to code 4, and code 24 leads to code 23. Codes 9, 10, 18, 19 and 22 do nothing,
 * so an instance with one of them works as an empty callback.
 */
package unnamed;

import android.app.ActivityManager;
import android.util.Log;

import com.tornerix.android.tv.App;
import com.github.catvod.crawler.SpiderDebug;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import okhttp3.RequestBody;

import org.eclipse.jgit.lib.RepositoryCache;
import org.eldertv.tv.R;

public final class ActionTask implements Runnable {
    /**
     * Picks the switch branch in run(); any value without its own case, such as 7 or 16, falls
     * through to the update-failed toast.
     */
    public final int action;
    
    public ActionTask(Object obj, int action) {
        
        this.action = action;
    }
    
    public ActionTask(int action) {
        this.action = action;
   }
    private void noOp() {
    }

    private void skip() {
    }

    private void idle() {
    }

    private void ignore() {
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                JsonObject report = AggregateHub.storage().readJson("report.json");
                int rulesVersion1 = 0;
                try {
                    int version;
                    try (InputStreamReader ist = new InputStreamReader(App.instance.getAssets().open("aggregate-rules.json")
                            , StandardCharsets.UTF_8)) {
                        version = KeywordFilter.parse(ist).version;
                    }
                    rulesVersion1 = version;
                } catch (IOException ignored) {
                }
                long time = System.currentTimeMillis();
                // Re-aggregates when the report is missing, has no time, or is more than
                // 86,400,000 ms (24 hours) old; for example, a report 25 hours old gives
                // 90,000,000 ms, which passes the limit.
                if (report == null || !report.has("time") || time - report.get("time").getAsLong() > 86400000L)
                    App.post(new ActionTask(4));
                else if (!report.has("rulesVersion") || report.get("rulesVersion").getAsInt() != rulesVersion1 || (report.has("published") && !report.get("published").getAsBoolean()))
                    App.post(new ActionTask(4));
                break;
            case 1:
                BaseService.showToast(R.string.sync_receive_success);
                break;
            case 2:
                App.execute(new ActionTask(0));
                break;
            case 3:
                AggregateHub.reload();
                break;
            case 4:
                try {
                    // An IllegalStateException from the aggregation run is swallowed, so a refused
                    // run ends this task quietly.
                    AggregateHub.runAggregate();
                } catch (IllegalStateException ignored) {
                }
                break;
            case 5:
                // Value 10 is Android's background thread priority, so discovery runs below normal
                // work.
                android.os.Process.setThreadPriority(10);
                try {
                    ChannelConfig m = AggregateHub.storage().loadConfig();
                    // A relay is used only when both the URL and the token are non-empty;
                    // otherwise the checker gets null.
                    RelayClient relay = !m.relayUrl.isEmpty() && !m.relayToken.isEmpty() ? new RelayClient(m.relayUrl, m.relayToken) : null;
                    SeedChecker seeds =
                            new SeedChecker(new HttpClient(), new ProgressReporter(18), new Clock(0));
                    seeds.relay = relay;
                    SystemHelper.writeDiscoverCache(
                            seeds.checkAll(new ProgressReporter(19)));
                    SystemHelper.stage = "done";
                } catch (Throwable e) {
                    Log.w("Discovery", "search failed", e);
                    SystemHelper.stage = "failed";
                    SystemHelper.error = e.getClass().getSimpleName();
                } finally {
                    // Cleared in finally so the running flag drops whether discovery succeeded or
                    // failed.
                    SystemHelper.running = false;
                }
                break;
            case 6:
                BaseService.showToast("\u672c\u5730\u7f13\u5b58\u5df2\u6e05\u7406");
                break;
            case 8:
                List<ActivityManager.RunningAppProcessInfo> runningAppProcesses =
                        ((ActivityManager) App.instance.getSystemService("activity")).getRunningAppProcesses();
                if (runningAppProcesses != null)
                    for (ActivityManager.RunningAppProcessInfo proc : runningAppProcesses)
                        if (proc.processName.endsWith(":spider")) android.os.Process.killProcess(proc.pid);

                // The own process is killed last because nothing after this call runs.
                android.os.Process.killProcess(android.os.Process.myPid());
                break;
            case 9:
            case 10:
                break;
            case 14:
                // Holds the HttpClientFactory class monitor, so static synchronized methods of
                // that class can't run while the pools are evicted.
                synchronized (HttpClientFactory.class) {
                    try {
                        // Each client may be null and is then skipped; any failure is logged and
                        // not rethrown.
                        if (PlayerUtils.sharedConfig.directClient != null)
                            PlayerUtils.sharedConfig.directClient.connectionPool().evictAll();
                        if (PlayerUtils.sharedConfig.proxyClient != null)
                            PlayerUtils.sharedConfig.proxyClient.connectionPool().evictAll();
                        SpiderDebug.log("proxy", "connection pool evicted");
                    } catch (Throwable t) {
                        SpiderDebug.log("proxy", "connection pool evict failed error=%s", t.getMessage());
                    }
                }
                break;
            case 15:
                BaseService.showToast(R.string.pan_share_all_gone);
                break;
            case 18:
            case 19:
                break;
            case 21:
                RepositoryCache.clear();
                break;
            case 22:
                break;
            case 23:
                PauseRegistry.clear();
                break;
            case 24:
                App.execute(new ActionTask(23));
                break;
            case 25:
                BaseService.showToast(R.string.update_latest);
                break;
            default:
                BaseService.showToast(R.string.update_failed);
                break;
        }
    }
}
