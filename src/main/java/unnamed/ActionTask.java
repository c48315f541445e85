package unnamed;

import android.app.ActivityManager;
import android.util.Log;

import com.tornerix.android.tv.App;
import com.tornerix.android.tv.bean.History;
import com.github.catvod.crawler.SpiderDebug;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import okhttp3.RequestBody;

import org.eclipse.jgit.lib.RepositoryCache;
import org.eldertv.tv.R;

/**
 * Runs one fixed action chosen by its code; several constructors ignore their arguments and fix
 * the code.
 */
public final class ActionTask implements Runnable {
    public final int action;
    
    public ActionTask(Object obj, int action) {
        
        this.action = action;
    }
    
    public ActionTask(be1 be1, boolean b) {
        this.action = 9;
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
                JsonObject report = RefreshManager.get().readJson("report.json");
                // Stays 0 when the rules asset cannot be read, so any stored nonzero rulesVersion
                // forces a new report.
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
                // Resends when the report is missing, lacks a time, or is older than 86400000 ms
                // (24 h); otherwise resends only when the rules version differs or published is
                // false.
                if (report == null || !report.has("time") || time - report.get("time").getAsLong() > 86400000L)
                    App.post(new ActionTask(4));
                else if (!report.has("rulesVersion") || report.get("rulesVersion").getAsInt() != rulesVersion1 || (report.has("published") && !report.get("published").getAsBoolean()))
                    App.post(new ActionTask(4));
                break;
            case 1:
                BaseService.show(R.string.sync_receive_success);
                break;
            case 2:
                // Runs action 0 on the executor rather than on the calling thread.
                TaskExecutor.execute(new ActionTask(0));
                break;
            case 3:
                RefreshManager.refresh();
                break;
            case 4:
                try {
                    RefreshManager.sendReport();
                } catch (IllegalStateException ignored) {
                }
                break;
            case 5:
                // 10 is THREAD_PRIORITY_BACKGROUND.
                android.os.Process.setThreadPriority(10);
                try {
                    ChannelConfig m = RefreshManager.get().config();
                    // The relay is used only when both its URL and token are non-empty.
                    RelayClient relay = !m.relayUrl.isEmpty() && !m.relayToken.isEmpty() ? new RelayClient(m.relayUrl, m.relayToken) : null;
                    SeedChecker seeds =
                            new SeedChecker(new HttpClient(), new ProgressReporter(18), new Clock(0));
                    seeds.relay = relay;
                    AppExecutors.writeDiscoverCache(
                            seeds.checkAll(new ProgressReporter(19)));
                    AppExecutors.stage = "done";
                } catch (Throwable e) {
                    Log.w("Discovery", "search failed", e);
                    AppExecutors.stage = "failed";
                    AppExecutors.error = e.getClass().getSimpleName();
                } finally {
                    // Cleared on both success and failure, so a later run can start.
                    AppExecutors.running = false;
                }
                break;
            case 6:
                BaseService.show("\u672c\u5730\u7f13\u5b58\u5df2\u6e05\u7406");
                break;
            case 7:
                History.clean();
                break;
            case 8:
                List<ActivityManager.RunningAppProcessInfo> runningAppProcesses =
                        ((ActivityManager) App.instance.getSystemService("activity")).getRunningAppProcesses();
                if (runningAppProcesses != null)
                    for (ActivityManager.RunningAppProcessInfo proc : runningAppProcesses)
                        if (proc.processName.endsWith(":spider")) android.os.Process.killProcess(proc.pid);

                // This process is killed last because nothing after this call runs.
                android.os.Process.killProcess(android.os.Process.myPid());
                break;
            case 9:
            case 10:
                break;
            case 11:
                // Hands the save off to the executor.
                TaskExecutor.execute(new ActionTask(12));
                break;
            case 12:
                synchronized (BaseFragment.class) {
                    // The pending flag is cleared under the same class lock before the write.
                    BaseFragment.savePending = false;
                }
                try {
                    // writeJson does not declare IOException; this keeps the catch below legal
                    if (false) {
                        throw (IOException) null;
                    }
                    RefreshManager.get().writeJson("live-health.json", BaseFragment.get().toJson());
                } catch (IOException e) {
                    Log.w("LiveHealthStore", "save failed " + e);
                }
                break;
            case 13:
                ServerAddress instance = ServerAddressHolder.INSTANCE;
                instance.reset();
                instance.value = ServerAddressHolder.INSTANCE.resolve();
                instance.refresh(new CallbackTask(16));
                break;
            case 14:
                // Either client may be null; failures are logged, not thrown, and the lock is
                // released in every case.
                synchronized (HttpClientFactory.class) {
                    try {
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
                BaseService.show(R.string.pan_share_all_gone);
                break;
            case 16:
                ModeSwitch.set(true);
                break;
            case 17:
                ModeSwitch.set(false);
                break;
            case 18:
            case 19:
                break;
            case 20:
                // Stays true when no device session is active, since nothing needs revoking.
                boolean success = true;
                try {
                    if (DeviceAuth.isActive()) {
                        ApiRequest api = new ApiRequest(DeviceAuth.token());
                        ApiRequest.ensureClient();
                        JsonObject object = new JsonObject();
                        ApiRequest.execute(api.builder("/api/device/revoke").post(RequestBody.create(App.instance.gson.toJson(object), ApiRequest.JSON)).build(),
                                JsonObject.class);
                    }
                } catch (Throwable th) {
                    success = false;
                }
                // Local device data is cleared even when the remote revoke fails; the result only
                // reports whether the request succeeded.
                DeviceStore.get().clear();
                App.post(new RevokeResult(success));
                break;
            case 21:
                RepositoryCache.a();
                break;
            case 22:
                break;
            case 23:
                PauseRegistry.clear();
                break;
            case 24:
                // Clears the registry on the executor.
                TaskExecutor.execute(new ActionTask(23));
                break;
            case 25:
                BaseService.show(R.string.update_latest);
                break;
            default:
                // Any unlisted code shows the update-failed message.
                BaseService.show(R.string.update_failed);
                break;
        }
    }

    
    public ActionTask(PlayerSession playerSession, int i, rq3 rq3Var, boolean z, int i2) {
        // Arguments are ignored; action 18 does nothing.
        this.action = 18;
    }
}
