package unnamed;

import android.content.Intent;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.TextView;

import com.tornerix.android.tv.App;
import com.tornerix.android.tv.bean.Config;
import com.tornerix.android.tv.bean.Device;
import com.tornerix.android.tv.bean.Result;
import com.tornerix.android.tv.bean.Update;
import com.tornerix.android.tv.service.PlaybackService;
import com.tornerix.android.tv.ui.activity.LiveActivity;
import com.tornerix.android.tv.ui.activity.SettingActivity;
import com.github.catvod.crawler.SpiderDebug;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.eldertv.tv.R;
import org.json.JSONException;
import org.jupnp.model.gena.RemoteGENASubscription;
import org.jupnp.model.message.gena.IncomingEventRequestMessage;
import org.jupnp.model.meta.RemoteDevice;
import org.jupnp.protocol.sync.ReceivingEvent;
import org.jupnp.registry.RegistryImpl;
import org.jupnp.registry.RegistryListener;

/**
 * One Runnable for many tasks. kind selects the task, and target, value and extra are read with
 * the types that task expects. A mismatched argument fails with ClassCastException when run.
 */
public final class TaskRunnable implements Runnable {
    /**
     * 0..28 select a task; any other value, negative included, runs the default channel-list case.
     */
    public final int kind;
    public final Object target;
    public final Object value;
    public final Object extra;

    public TaskRunnable(int kind, Object target, Object value, Object extra) {
        this.kind = kind;
        this.target = target;
        this.value = value;
        this.extra = extra;
    }

    /**
     * Exactly one BindResultTask is posted: the three-argument form on success, the one-argument
     * form on any throwable.
     */
    private final void bindDevice() {
        Button button = (Button) this.target;
        TextView textView = (TextView) this.value;
        Context2 context = (Context2) this.extra;
        try {
            ApiClient client = new ApiClient(ApiSettings.current());
            ApiClient.init();
            JsonObject object = new JsonObject();
            // Throws NullPointerException when settings is null, which lands in the failure
            // branch.
            client.settings.getClass();
            object.addProperty("deviceId", "");
            object.addProperty("deviceToken", "");
            // a non-null response is treated as a failure
            if (ApiClient.execute(client.request("/api/device/bind-code")
                    .post(RequestBody.create(App.instance.gson.toJson(object), ApiClient.JSON)).build(),
                    JsonBridge.class) != null) {
                // Routes a non-null response into the catch block, so the one-argument failure
                // result is posted.
                throw new ClassCastException();
            }
            App.post(new BindResultTask(button, textView, context));
        } catch (Throwable e) {
            App.post(new BindResultTask(button));
        }
    }

    /**
     * The entry is stored under the page index only when present, and the session is marked dirty.
     * refresh() runs either way.
     */
    private final void applyConfig() {
        Loader loader = (Loader) this.target;
        String key = (String) this.value;
        PageResult page = (PageResult) this.extra;
        LoaderState state = (LoaderState) loader.holder.value;
        Session session = state.session;
        state.key = key;
        Entry entry = page.entry();
        if (entry != null) {
            PageCache cache = session.cache;
            int index = page.index();
            cache.store.entries.put(index, entry);
            session.dirty = true;
        }
        session.refresh();
    }

    private final void showConfigPreview() {
        SettingActivity activity = (SettingActivity) this.target;
        Config config = (Config) this.value;
        final ConfigPreview preview = (ConfigPreview) this.extra;
        int requestCode = SettingActivity.REQUEST_CODE;
        String text = preview.error;

        if (!preview.valid && activity.needsFileAccess()) {
            int sdk = Build.VERSION.SDK_INT;
            boolean isTv = FileManagers.isTv();
            boolean hasFileManager = false;
            if (sdk >= 30) {
                // From API 30, either file-manager intent resolving is enough.
                hasFileManager = (FileManagers.intent(activity, true).resolveActivity(activity.getPackageManager()) != null || FileManagers.intent(activity, false).resolveActivity(activity.getPackageManager()) != null) ? true : false;
            }
            String path = preview.path;
            // The raw choice is 1 for a null or empty path, 3 below API 30, on TV or with no file
            // manager, and 2 otherwise. After mapping, only 1 and 2 are handled here; anything
            // else falls through to the toasts below.
            int action = CollectionUtils.ordinal(path == null || path.isEmpty() ? 1 : (sdk < 30 || isTv || !hasFileManager) ? 3 : 2);
            if (action == 1) {
                FileAccessCallback callback = new FileAccessCallback(activity, config, 2);
                FileAccessDialog fileAccess = new FileAccessDialog();
                fileAccess.action = callback;
                // The arguments bundle is created on demand before strings are written into it.
                if (fileAccess.n == null) {
                    fileAccess.b0(new Bundle());
                }
                BaseBundle bundle = fileAccess.n;
                bundle.putInt("title", R.string.file_access_title);
                bundle.putInt("message", R.string.file_access_message);
                bundle.putInt("negative", R.string.file_access_phone);
                bundle.putInt("positive", R.string.file_access_open);
                if (fileAccess.n == null) {
                    fileAccess.b0(new Bundle());
                }
                fileAccess.n.putString("path", path);
                fileAccess.fallback = new FileAccessCallback(activity, config, 3);
                fileAccess.show(activity);
                return;
            } else if (action == 2) {
                activity.openFileManager(config);
                return;
            }
        }
        if (!preview.valid) {
            BaseService.toast(activity.getString(R.string.dialog_config_validation_failed, text));
        } else if (config.getUrl().isEmpty()) {
            BaseService.toast(R.string.dialog_config_validation_empty);
            activity.loadConfig(config);
        } else {
            String empty = "";
            String features = (preview.hasLogo ? activity.getString(R.string.dialog_config_preview_logo) : empty) + (preview.hasHomepage ? activity.getString(R.string.dialog_config_preview_homepage) : empty);
            StringBuilder sb = new StringBuilder();
            int type = preview.type;
            // Type 0 is depot or VOD, 1 is live and 2 is wall. Any other type keeps preview.error
            // as the text.
            if (type != 0) {
                if (type == 1) {
                    text = activity.getString(R.string.dialog_config_preview_live, Integer.valueOf(preview.count));
                } else if (type == 2) {
                    text = activity.getString(R.string.dialog_config_preview_wall);
                }
            } else if (preview.depot) {
                text = activity.getString(R.string.dialog_config_preview_depot, Integer.valueOf(preview.count), Integer.valueOf(0), "");
            } else {
                text = activity.getString(R.string.dialog_config_preview_vod, Integer.valueOf(preview.count), Integer.valueOf(preview.extraCount), features);
            }
            String notice = preview.notice;
            // The notice is appended with a separator only when non-empty; notice must not be
            // null.
            BaseService.toast(sb.append(text).append(!notice.isEmpty() ? " · ".concat(notice) : empty).toString());
            activity.loadConfig(config);
        }
    }

    private final void validateConfig() {
        ProxyDialog proxyDialog = (ProxyDialog) this.target;
        List list = (List) this.value;
        final String text = (String) this.extra;
        ParseResult pr;
        try {
            pr = ProxyDialog.parseList(text, list);
        } catch (Throwable e) {
            // Any throwable becomes a failed result carrying its message, or "" when there is
            // none. A result is always posted.
            pr = new ParseResult(false, TextUtils.isEmpty(e.getMessage()) ? "" : e.getMessage());
        }
        App.post(new Executor2(proxyDialog, pr, 3));
    }

    /**
     * Each item puts exactly one report on the queue, failures included, so a consumer can wait
     * for one report per item.
     */
    private final void checkSource() {
        SeedChecker checker = (SeedChecker) this.target;
        CheckItem item = (CheckItem) this.value;
        BlockingQueue queue = (LinkedBlockingQueue) this.extra;
        SourceLoader loader = checker.loader;
        CheckResult result;
        try {
            int kind = item.kind;
            String url = item.url;
            int index = CollectionUtils.ordinal(kind);
            if (index == 0) {
                result = loader.checkConfig(url, true);
            } else if (index == 1) {
                result = loader.checkLive(url);
            } else if (index == 2) {
                result = loader.checkParser(url);
            } else {
                // Kinds outside 0..2 go to the catch below and are reported as a failure with code
                // -1.
                throw new RuntimeException(null, null);
            }
        } catch (Throwable th) {
            result = CheckResult.failure(-1L, "检查出错：".concat(th.getClass().getSimpleName()));
        }
        queue.add(new CheckReport(item, result));
    }

    private final void startUpdate() {
        DownloadState state = (DownloadState) this.target;
        File file = (File) this.value;
        Update update = (Update) this.extra;
        DownloadState.applyUpdate(state, file, update);
    }

    private final void installApk() {
        DownloadState state = (DownloadState) this.target;
        String error = (String) this.value;
        final File file = (File) this.extra;

        // A cancelled download is left untouched.
        if (!state.cancelled) {
            if (!TextUtils.isEmpty(error)) {
                Storage.delete(file);
                // When retry() accepts, state stays running and nothing is reported yet.
                if (!state.retry()) {
                    state.running = false;
                    state.task = null;
                    BaseService.toast(error);
                    state.finish();
                    return;
                }
                return;
            }
            state.running = false;
            state.task = null;
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                // FLAG_ACTIVITY_NEW_TASK | FLAG_GRANT_READ_URI_PERMISSION (0x10000000 | 0x1). The
                // first is needed to start from the application context, the second lets the
                // installer read the file URI.
                intent.addFlags(268435457);
                intent.setDataAndType(FileUtil.uriOf(file), "application/vnd.android.package-archive");
                // Checking for a resolver first avoids ActivityNotFoundException. With no
                // installer it falls through to the export-failed path.
                if (!App.instance.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
                    App.instance.startActivity(intent);
                    state.finish();
                    return;
                } else {
                    SpiderDebug.log("Updater", "no installer activity resolved for apk view intent");
                }
            } catch (Exception e) {
                SpiderDebug.log(e);
            }
            // Reached when no installer resolves or starting it threw.
            BaseService.toast(R.string.update_export_failed);
            DownloadState.clear(state.file());
            state.finish();
        }
    }

    private final void completeFuture() {
        cw1 input = (cw1) this.target;
        r output = (ym3) this.value;
        bc function = (bc) this.extra;
        Object result;
        try {
            result = yc0.o(input);
        } catch (CancellationException e) {
            output.cancel(false);
            return;
        } catch (ExecutionException e2) {
            // The ExecutionException is unwrapped so the output sees the original cause. The
            // wrapper is passed on only when it has no cause.
            Throwable cause = e2.getCause();
            output.v(cause != null ? cause : e2);
            return;
        } catch (RuntimeException | Error th) {
            output.v(th);
            return;
        }
        // The function runs outside the first try, so its own failure is never taken for an input
        // failure.
        try {
            output.w(function.apply(result));
        } catch (Throwable th) {
            output.v(th);
        }
    }

    private final void runAndComplete() {
        ym3 future = (ym3) this.target;
        CallbackTask task = (CallbackTask) this.value;
        om3 completion = (om3) this.extra;
        try {
            // The task is skipped once the future is cancelled. Anything thrown by the task or the
            // completion goes to the future.
            if (!future.isCancelled()) {
                task.run();
                future.u(completion);
            }
        } catch (Throwable th) {
            future.v(th);
        }
    }

    private final void handleEvent() {
        b44 dispatcher = (b44) this.target;
        v11 format = (v11) this.value;
        rd0 evaluation = (rd0) this.extra;
        yj4 listener = (yj4) dispatcher.c;
        String tag = jh4.a;
        listener.H(format, evaluation);
    }

    @Override
    public final void run() {
        try {
        int kind = this.kind;
        switch (kind) {
            case 0: {
                md2 owner = (md2) this.target;
                vi1 builder = (vi1) this.value;
                eg2 readingPeriod = (eg2) this.extra;
                de0 collector = owner.c;
                va3 queue = builder.g();
                f9 tracker = collector.k;
                r03 player = collector.n;
                player.getClass();
                tracker.getClass();
                tracker.b = yi1.l(queue);
                // With an empty queue, fields e and f keep their previous values; d is computed
                // only while still null.
                if (!queue.isEmpty()) {
                    tracker.e = (eg2) queue.get(0);
                    readingPeriod.getClass();
                    tracker.f = readingPeriod;
                }
                if (((eg2) tracker.d) == null) {
                    tracker.d = f9.f(player, (yi1) tracker.b, (eg2) tracker.e, (q64) tracker.a);
                }
                tracker.p(player.getCurrentTimeline());
                return;
            }
            case 1: {
                wc2 session = (wc2) this.target;
                AtomicBoolean released = (AtomicBoolean) this.value;
                CountDownLatch latch = (CountDownLatch) this.extra;
                he2 listener = session.v;
                if (listener != null) {
                    // The listener is detached before release, so it gets no callbacks during
                    // teardown.
                    session.t.removeListener(listener);
                }
                // compareAndSet makes the release calls run at most once, however often this task
                // runs. The latch is still counted down each time, so a waiter is never left
                // blocked.
                if (released.compareAndSet(false, true)) {
                    session.h.W();
                    session.g.Q0();
                }
                latch.countDown();
                return;
            }
            case 2: {
                r72 handler = (r72) this.target;
                pd2 controller = (pd2) this.value;
                KeyEvent keyEvent = (KeyEvent) this.extra;
                wc2 session = (wc2) handler.c;
                if (session.o(controller)) {
                    session.d(keyEvent, false, false);
                } else {
                    bf2 stub = session.h;
                    cf2 info = controller.a;
                    info.getClass();
                    stub.getClass();
                    stub.P(1, new me2(stub, 0), info, true);
                }
                // Cleared on both branches.
                handler.b = null;
                return;
            }
            case 3: {
                wc2 session = (wc2) this.target;
                qd2 request = (qd2) this.extra;
                if (!session.p()) {
                    session.M();
                    yg2.f(session.t, request);
                }
                return;
            }
            case 4: {
                qg2 forwarder = (qg2) this.target;
                Pair pair = (Pair) this.value;
                ny0 loadData = (ny0) this.extra;
                ((de0) forwarder.i.j).C((Integer) pair.first, (eg2) pair.second, loadData);
                return;
            }
            case 5: {
                qg2 forwarder = (qg2) this.target;
                Pair pair = (Pair) this.value;
                Exception e = (Exception) this.extra;
                ((de0) forwarder.i.j).c((Integer) pair.first, (eg2) pair.second, e);
                return;
            }
            case 6: {
                SearchHost host = (SearchHost) this.target;
                FutureLoader loader = (FutureLoader) this.value;
                ResultCallback callback = (ResultCallback) this.extra;
                try {
                    // Any throwable from get() or from posting goes to the error task, so exactly
                    // one of the two is posted.
                    App.post(new CallbackTask(callback, loader.get(), 28));
                } catch (Throwable th) {
                    App.post(new PostedTask(host, th, 4));
                }
                return;
            }
            case 7: {
                SearchHost host = (SearchHost) this.target;
                String keyword = (String) this.value;
                SearchOptions options = (SearchOptions) this.extra;
                host.getClass();
                host.search(new SearchCallback(keyword, options, 0), new SearchError(host, keyword, 0));
                return;
            }
            case 8: {
                SettingsFragment fragment = (SettingsFragment) this.target;
                SyncStats upload = (SyncStats) this.value;
                SyncStats download = (SyncStats) this.extra;
                // Updates only while syncing and while the binding exists. Missing stats count as
                // zero.
                if (fragment.syncing && fragment.binding != null) {
                    fragment.progressAt = System.currentTimeMillis();
                    fragment.binding.progress.setProgress(100);
                    int files = (upload != null ? upload.files : 0) + (download != null ? download.files : 0);
                    long bytes = (upload != null ? upload.bytes : 0L) + (download != null ? download.bytes : 0L);
                    long uploadCompressed = upload != null ? upload.compressedBytes : 0L;
                    long downloadCompressed = download != null ? download.compressedBytes : 0L;
                    TextView progressText = fragment.binding.progressText;
                    progressText.setText(fragment.q(R.string.sync_upload_prepare, new Object[]{files, FileUtil.formatSize(bytes), FileUtil.formatSize(uploadCompressed + downloadCompressed)}));
                }
                return;
            }
            case 9: {
                SyncCallback callback = (SyncCallback) this.target;
                SyncStats upload = (SyncStats) this.value;
                SyncStats download = (SyncStats) this.extra;
                SettingsFragment fragment = (SettingsFragment) callback.fragment;
                // Stats are released before the UI is updated; with no target device a generic
                // name is shown.
                if (upload != null) {
                    upload.release();
                }
                if (download != null) {
                    download.release();
                }
                MediaType mt = SettingsFragment.JSON;
                fragment.setUploading(false);
                Device device = fragment.targetDevice;
                String name = device == null ? fragment.o(R.string.sync_remote_device) : device.getName();
                BaseService.toast(fragment.q(R.string.sync_success_device, name));
                fragment.k0();
                return;
            }
            case 10: {
                QualityProfile standard = QualityProfile.STANDARD;
                ProbeSession probe = (ProbeSession) this.target;
                ProbeRequest request = (ProbeRequest) this.value;
                long durationMs = request.durationMs;
                QualityProfile profile = request.profile;
                ProbeListener listener = (ProbeListener) this.extra;
                Priority low = Priority.LOW;
                Set openCalls = probe.openCalls;
                try {
                    Map headers = request.headers;
                    PlaybackSource source = SourceResolver.resolve(request.url, headers);
                    String directUrl = source.directUrl;
                    String proxyUrl = source.proxyUrl;
                    // With a proxy, the stream side uses the direct URL and the direct headers.
                    // Otherwise it uses proxyUrl with the request headers.
                    String streamUrl = source.hasProxy() ? directUrl : proxyUrl;
                    Map streamHeaders = source.hasProxy() ? (Map) source.directHeaders : headers;
                    // Counts as a proxy run only when a distinct proxy URL exists. A null proxyUrl
                    // counts as distinct.
                    boolean viaProxy = source.hasProxy() && (proxyUrl == null || !proxyUrl.equals(directUrl));
                    ArrayList<Integer> threadCounts = Concurrency.threadCounts(request.indices);
                    int rounds = (profile == null ? standard : profile).lanes;
                    int multiThreaded = 0;
                    if (viaProxy) {
                        for (Integer count : threadCounts) {
                            if (count > 1) {
                                multiThreaded++;
                            }
                        }
                    }
                    int warmUpSteps = viaProxy && rounds > 1 ? rounds : 0;
                    int stepsPerRound = viaProxy ? threadCounts.size() + multiThreaded : 0;
                    // Progress total. Example with viaProxy, threadCounts [1, 4, 8] and 3 rounds:
                    // multiThreaded is 2, stepsPerRound is 3 + 2 = 5, warm-up is 3, so total = (2
                    // + 5) * 3 + 3 = 24. Without a proxy the total is 2 * rounds.
                    final int total = (2 + stepsPerRound) * rounds + warmUpSteps;
                    ProbeSession.report(listener, new ProbeProgress("正在探测资源与鉴权", 0, total, 0L, 0L, 0L, 0, 0L, Collections.EMPTY_LIST));
                    final String probeUrl = viaProxy ? proxyUrl : streamUrl;
                    final Map probeHeaders = viaProxy ? headers : streamHeaders;
                    final String probeLabel = viaProxy ? "本地Go代理探测" : "播放直链探测";
                    ProbeSample sample;
                    try {
                        sample = probe.probeFile(probeUrl, probeLabel, probeHeaders);
                    } catch (IOException e) {
                        // fall back to the media bitrate when the file cannot be probed
                        sample = new ProbeSample(0, "", -1L);
                        ProbeSession.report(listener, new ProbeProgress("文件探测受限，改用当前媒体码率继续", 0, total, 0L, 0L, 0L, 0, 0L, Collections.EMPTY_LIST));
                    }
                    probe.checkCancelled();
                    final long contentLength = sample.contentLength;
                    final long bitrate = request.bitrate;
                    // bits per second from the file size; the upper bound keeps the multiplication from overflowing
                    final long measuredBitrate = (contentLength > 0L && durationMs > 0L && contentLength <= 1152921504606846L) ? contentLength * 8000L / durationMs : 0L;
                    // Takes the larger of the measured and the requested bitrate; a negative
                    // requested bitrate counts as 0. Example: 1,000,000,000 bytes over 4,000,000
                    // ms measures 2,000,000 bps.
                    final long effectiveBitrate = Math.max(measuredBitrate, Math.max(0L, bitrate));
                    final long position = request.positionMs;
                    long startOffset;
                    if (sample.contentLength > 0L && position > 0L && durationMs > 0L) {
                        // The start offset follows the playback position, capped at 95% of the
                        // file. Example: length 1,000,000, position 30,000 ms of 60,000 ms gives
                        // 500,000. A position past the end gives 950,000.
                        startOffset = Math.max(0L, (long) (sample.contentLength * Math.min(0.95, Math.max(0.0, (double) position / durationMs))));
                    } else {
                        startOffset = 0L;
                    }
                    final long timeoutMs = (profile == null ? standard : profile).timeoutSec * 1000L;
                    if (viaProxy) {
                        probe.warmUpProxy(source.proxyUrl, request.headers, sample.contentLength, listener, total);
                    }
                    long singleBudget = Concurrency.budgetBytes(effectiveBitrate, 1, profile);
                    LinkedHashMap directByThreads = new LinkedHashMap<>();
                    LinkedHashMap proxyByThreads = new LinkedHashMap<>();
                    ArrayList baseline = new ArrayList<>();
                    for (Integer count : threadCounts) {
                        count.getClass();
                        directByThreads.put(count, new ArrayList<>());
                        proxyByThreads.put(count, new ArrayList<>());
                    }
                    int step = 0;
                    for (int round = 0; round < rounds; round++) {
                        int next = step + 1;
                        long offset = ProbeSession.rangeStart(startOffset, sample.contentLength, singleBudget, step, total);
                        baseline.add(probe.probeSingle("上游单连接基准", streamUrl, streamHeaders, offset, singleBudget, timeoutMs, 1, next, total, listener));
                        probe.checkCancelled();
                        if (viaProxy) {
                            for (Integer count : threadCounts) {
                                int threads = count;
                                // odd rounds probe the proxy before the direct link, even rounds after it
                                boolean proxyFirst = (round & 1) == 1;
                                if (proxyFirst) {
                                    next++;
                                    ((List) proxyByThreads.get(count)).add(probe.probeProxy(source, request, startOffset, sample.contentLength, effectiveBitrate, timeoutMs, threads, next, total, listener));
                                }
                                if (threads > 1) {
                                    // Direct lanes are clamped to 1..32. Example: 64 threads give
                                    // 32 lanes and 4 threads give 4. When they differ, the label
                                    // also names the proxy thread count.
                                    int lanes = Math.min(Math.max(1, Math.min(threads, 256)), 32);
                                    long budget = Concurrency.budgetBytes(effectiveBitrate, lanes, profile);
                                    long laneOffset = ProbeSession.rangeStart(startOffset, sample.contentLength, budget, next, total);
                                    next++;
                                    String label = new StringBuilder().append("直链并发 ").append(lanes).append("路").append(lanes == threads ? "" : "（Go对照" + threads + "线程）").toString();
                                    ((List) directByThreads.get(count)).add(probe.probeParallel(label, streamUrl, streamHeaders, laneOffset, budget, timeoutMs, threads, lanes, next, total, listener));
                                } else {
                                    ((List) directByThreads.get(count)).add((ProbeAttempt) baseline.get(baseline.size() - 1));
                                }
                                if (!proxyFirst) {
                                    next++;
                                    ((List) proxyByThreads.get(count)).add(probe.probeProxy(source, request, startOffset, sample.contentLength, effectiveBitrate, timeoutMs, threads, next, total, listener));
                                }
                                probe.checkCancelled();
                            }
                        }
                        // step carries the progress counter from round to round, so offsets and
                        // the reported progress keep advancing.
                        step = next;
                    }
                    final ProbeAttempt single = ProbeSession.summarize("上游单连接基准", 1, rounds, baseline);
                    final ArrayList directSummary = ProbeSession.summarizeMatrix("直链并发", threadCounts, directByThreads, rounds);
                    final ArrayList proxySummary = viaProxy ? ProbeSession.summarizeMatrix("Go代理", threadCounts, proxyByThreads, rounds) : new ArrayList<>();
                    final ProbeAttempt bestProxy = ProbeSession.best(proxySummary);
                    final ProbeContext context = new ProbeContext(source, request, listener, startOffset, sample.contentLength, effectiveBitrate, timeoutMs, total, step, rounds, viaProxy, bestProxy, proxySummary, proxyByThreads);
                    final ProbeDecision decision = probe.decide(context);
                    final ProbeAttempt appResult = decision.appResult;
                    final ProbeAttempt proxyResult = decision.proxyResult;
                    // Without a proxy result, both the proxy and direct speeds fall back to the
                    // single-connection baseline.
                    final long proxySpeed = proxyResult == null ? single.speed : proxyResult.speed;
                    final ProbeAttempt directMatch = proxyResult == null ? single : ProbeSession.match(proxyResult.threads, directSummary);
                    final long directSpeed = directMatch == null ? single.speed : directMatch.speed;
                    final Priority risk = ProbeSession.assessRisk(profile, baseline, directByThreads, proxyByThreads, decision.samples);
                    // Clamped to 0..Integer.MAX_VALUE before narrowing, so a large or negative
                    // maxLag cannot wrap.
                    final int maxLag = (int) Math.max(0L, Math.min(2147483647L, request.maxLag));
                    ProbeVerdict verdict = JsonBridge.evaluate(new ProbeStats(effectiveBitrate, single.speed, directSpeed, proxySpeed, appResult.speed, request.segments, maxLag, risk));
                    // These two overrides replace the computed verdict when one path read fine but
                    // the path after it produced no valid read.
                    if (viaProxy && proxyResult == null && directMatch != null && directMatch.isValid()) {
                        verdict = new ProbeVerdict(SourceKind.EXTERNAL_PROXY, low, "直链读取正常，但Go代理未完成有效读取");
                    } else if (proxyResult != null && proxyResult.isValid() && !appResult.isValid()) {
                        verdict = new ProbeVerdict(SourceKind.APP_DATA_SOURCE, low, "Go代理读取成功，但App DataSource未完成有效读取");
                    }
                    final ProbeResult result = new ProbeResult(source, sample.contentLength, effectiveBitrate, single, directSummary, proxySummary, appResult, verdict, risk, rounds, request.segments, request.lag, request.maxLag, request.profile);
                    App.post(new ListenerResult(listener, result, 7));
                } catch (ProbeCancelledException e) {
                    App.post(new ListenerCancel(listener, 7));
                } catch (Throwable th) {
                    // A failure that happens after cancellation was requested is still reported as
                    // a cancel, not an error.
                    if (probe.cancelled.get()) {
                        App.post(new ListenerCancel(listener, 7));
                    } else {
                        App.post(new ListenerResult(listener, th, 8));
                    }
                } finally {
                    // Open calls are cleared on every exit path: result, cancel or failure.
                    openCalls.clear();
                }
                return;
            }
            case 11: {
                BaseFragment fragment = (BaseFragment) this.target;
                Supplier supplier = (Supplier) this.value;
                Runnable onSuccess = (Runnable) this.extra;
                DialogResult result = (DialogResult) supplier.get();
                // The supplier's result is handed to kind 12 through App.post.
                App.post(new TaskRunnable(12, fragment, result, onSuccess));
                return;
            }
            case 12: {
                BaseFragment fragment = (BaseFragment) this.target;
                DialogResult dialogResult = (DialogResult) this.value;
                Runnable runnable = (Runnable) this.extra;
                // Cleared first, so another check can start even when the fragment check below
                // fails.
                fragment.checking = false;
                if (fragment.u()) {
                    PinState result = dialogResult.state;
                    if (result == PinState.OK) {
                        runnable.run();
                    } else {
                        // A wrong or locked PIN clears the entered digits before the message is
                        // shown.
                        fragment.pin.setLength(0);
                        fragment.updatePin();
                        if (result == PinState.LOCKED) {
                            fragment.showLocked();
                        } else {
                            fragment.showError(fragment.q(R.string.kids_pin_wrong, dialogResult.attemptsLeft));
                        }
                    }
                }
                return;
            }
            case 13: {
                PlaybackService service = (PlaybackService) this.target;
                PlayRequest request = (PlayRequest) this.value;
                Result result = (Result) this.extra;
                String tag = PlaybackService.TAG;
                service.play(request, result, 0L);
                return;
            }
            case 14: {
                b03 source = (b03) this.target;
                bk4 sink = (bk4) this.value;
                gj4 frame = (gj4) this.extra;
                v11 format = source.c;
                format.getClass();
                sink.d(new dk4(frame, format));
                return;
            }
            case 15: {
                ItemFilter filter = (ItemFilter) this.target;
                GroupFilter group = (GroupFilter) this.value;
                Config2 config = (Config2) this.extra;
                // The key leaves pending before the build, so it stays removed even if build
                // throws.
                filter.pending.remove(group.key);
                FilterResult result = ItemFilter.build(group, config);
                TaskExecutor.post(new ScopedTask((Object) filter, (Object) group, (Object) result, (Object) null, 28));
                return;
            }
            case 16:
                t23.a((t23) this.target, (SurfaceView) this.value, (PostedTask) this.extra);
                return;
            case 17:
                ReceivingEvent.a((ReceivingEvent) this.target, (RemoteGENASubscription) this.value,
                        (IncomingEventRequestMessage) this.extra);
                return;
            case 18:
                RegistryImpl.b((RegistryImpl) this.target, (RegistryListener) this.value, (RemoteDevice) this.extra);
                return;
            case 19:
                bindDevice();
                return;
            case 20:
                applyConfig();
                return;
            case 21:
                showConfigPreview();
                return;
            case 22:
                validateConfig();
                return;
            case 23:
                checkSource();
                return;
            case 24:
                startUpdate();
                return;
            case 25:
                installApk();
                return;
            case 26:
                completeFuture();
                return;
            case 27:
                runAndComplete();
                return;
            case 28:
                handleEvent();
                return;
            default: {
                PlaybackPresenter2 presenter = (PlaybackPresenter2) this.target;
                String sourceKey = (String) this.value;
                String json = (String) this.extra;
                LiveActivity liveActivity = presenter.host.activity;
                final ArrayList webChannels = liveActivity.webChannels;
                String currentId = "";
                // Only the "ysp" source is handled. A parse error is logged and leaves the current
                // channels and groups unchanged, and an empty list is ignored.
                if ("ysp".equals(sourceKey)) {
                    try {
                        ArrayList channels = ChannelParser.parse(json);
                        if (!channels.isEmpty()) {
                            if ("ysp".equals(liveActivity.getChannel().source)) {
                                // The current channel id is captured before the list is replaced
                                // and the groups are rebuilt.
                                currentId = liveActivity.getChannel().id;
                            }
                            final boolean isEmpty = liveActivity.group.channels.isEmpty();
                            webChannels.clear();
                            webChannels.addAll(channels);
                            Prefs.put(json, "live_web_channels_ysp");
                            liveActivity.rebuildGroups();
                            // A group is reselected only when the previous group had no channels.
                            // The last group whose current channel matches wins.
                            if (isEmpty) {
                                for (final RuleGroup group : (ArrayList<RuleGroup>) liveActivity.groups) {
                                    if (group.current() != null && group.current().id.equals(currentId)) {
                                        liveActivity.group = group;
                                    }
                                }
                            }
                            liveActivity.notifyGroups();
                            if (liveActivity.visible) {
                                liveActivity.groupPresenter.bind(liveActivity.groupView, liveActivity.group);
                            }
                            liveActivity.updateTitle();
                            liveActivity.restorePosition();
                        }
                    } catch (JSONException e3) {
                        Log.w("LiveActivity", "bad channel list", e3);
                        Logger.log("LiveActivity", "bad channel list " + e3);
                    }
                }
                return;
            }
        }
        } catch (Throwable undeclared) {
            // Rethrows the original throwable as-is, so checked exceptions from the cases escape
            // run() without being wrapped.
            throw rethrow(undeclared);
        }
    }

    /**
     * Sneaky throw: the cast to T is erased, so no check happens at run time, and any Throwable,
     * checked or not, leaves run() unchanged and unwrapped. The return type only lets callers
     * write "throw"; the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
