/*
 * Runs one of many small jobs, picked by the integer kind, using three untyped slots (target,
 * value and extra) that each branch casts to the types it expects. The jobs cover search loading,
 * a two-step parent PIN check, episode playback, a config preview, proxy list parsing, a source
 * check that reports into a queue, update apply and install, and replacing live TV's web channel
 * list. In the PIN check, kind 11 computes the result and posts kind 12 to act on it. Results
 * meant for dialogs are passed on by posting further tasks through App.post, and any throwable
 * escaping run() is rethrown unchanged.
 */
package unnamed;

import android.content.Intent;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tornerix.android.tv.App;
import com.tornerix.android.tv.bean.Config;
import com.tornerix.android.tv.bean.PlayRequest;
import com.tornerix.android.tv.bean.Result;
import com.tornerix.android.tv.service.PlaybackService;
import com.tornerix.android.tv.ui.activity.LiveActivity;
import com.tornerix.android.tv.bean.Update;
import com.tornerix.android.tv.ui.activity.SettingActivity;
import com.github.catvod.crawler.SpiderDebug;

import org.eldertv.tv.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Supplier;

import org.json.JSONException;

/**
 * Has no state beyond its four final fields, so each instance runs one job; slots of the wrong
 * type for a kind fail with ClassCastException at the cast.
 */
public final class TaskRunnable implements Runnable {
    /**
     * 6 and 7 search, 11 and 12 check the parent PIN, 13 plays an episode, 21 shows a checked
     * config, 22 checks a proxy list, 23 checks a source for the discovery scan, 24 and 25 check
     * and install a downloaded update, and the default refreshes live TV's "ysp" web channels;
     * the other tasks stay cut until their screens are built.
     */
    public final int kind;
    /**
     * Receiver of the job, such as the activity, dialog, service or checker whose members the
     * chosen branch calls.
     */
    public final Object target;
    /**
     * First argument of the job; its type depends on kind.
     */
    public final Object value;
    /**
     * Second argument of the job; its type depends on kind.
     */
    public final Object extra;

    /**
     * Stores the slots without checks; a mismatch shows up only when run() casts them.
     */
    public TaskRunnable(int kind, Object target, Object value, Object extra) {
        this.kind = kind;
        this.target = target;
        this.value = value;
        this.extra = extra;
    }

    /**
     * Starts with preview.error as the message. For an invalid preview on a screen that needs file
     * access, it may hand off to a file access dialog or a file manager instead of a toast.
     * Otherwise it shows a toast and loads the config, unless validation failed.
     */
    private final void showConfigPreview() {
        SettingActivity activity = (SettingActivity) this.target;
        Config config = (Config) this.value;
        final ConfigPreview preview = (ConfigPreview) this.extra;
        String text = preview.error;

        if (!preview.valid && activity.needsFileAccess()) {
            int sdk = Build.VERSION.SDK_INT;
            boolean isTv = FileManagers.isTv();
            boolean hasFileManager = false;
            // On SDK 30 and up, tries both file manager intents and counts a file manager as
            // present when either one resolves to an activity.
            if (sdk >= 30) {
                hasFileManager = (FileManagers.intent(activity, true).resolveActivity(activity.getPackageManager()) != null || FileManagers.intent(activity, false).resolveActivity(activity.getPackageManager()) != null) ? true : false;
            }
            String path = preview.path;
            // A null or empty path gives 1; SDK below 30, a TV or no resolvable file manager gives
            // 3; anything else gives 2. The value goes through SiteType.ordinal before the checks
            // below, and any result other than 1 or 2 falls through to the toast.
            int action = SiteType.ordinal(path == null || path.isEmpty() ? 1 : (sdk < 30 || isTv || !hasFileManager) ? 3 : 2);
            if (action == 1) {
                FileAccessCallback callback = new FileAccessCallback(activity, config, 2);
                FileAccessDialog fileAccess = new FileAccessDialog();
                fileAccess.action = callback;
                // The arguments Bundle is created on demand, so the null check must come before
                // the string ids are put.
                if (fileAccess.getArguments() == null) {
                    fileAccess.setArguments(new Bundle());
                }
                BaseBundle bundle = fileAccess.getArguments();
                bundle.putInt("title", R.string.file_access_title);
                bundle.putInt("message", R.string.file_access_message);
                bundle.putInt("negative", R.string.file_access_phone);
                bundle.putInt("positive", R.string.file_access_open);
                if (fileAccess.getArguments() == null) {
                    fileAccess.setArguments(new Bundle());
                }
                fileAccess.getArguments().putString("path", path);
                // Both callbacks carry the same activity and config and differ only in the int: 2
                // for the main action, 3 for the fallback.
                fileAccess.fallback = new FileAccessCallback(activity, config, 3);
                fileAccess.show(activity);
                return;
            } else if (action == 2) {
                activity.openFileManager(config);
                return;
            }
        }
        if (!preview.valid) {
            BaseService.showToast(activity.getString(R.string.dialog_config_validation_failed, text));
        } else if (config.getUrl().isEmpty()) {
            BaseService.showToast(R.string.dialog_config_validation_empty);
            activity.loadConfig(config);
        } else {
            String empty = "";
            // Adds the logo and homepage labels only for features the preview reports; only the
            // vod message uses them.
            String features = (preview.hasLogo ? activity.getString(R.string.dialog_config_preview_logo) : empty) + (preview.hasHomepage ? activity.getString(R.string.dialog_config_preview_homepage) : empty);
            StringBuilder sb = new StringBuilder();
            int type = preview.type;
            // Type 1 shows the live text with a channel count and type 2 the wall text; type 0
            // shows depot or vod. Any other type keeps the error text.
            if (type != 0) {
                if (type == 1) {
                    text = activity.getString(R.string.dialog_config_preview_live, preview.count);
                } else if (type == 2) {
                    text = activity.getString(R.string.dialog_config_preview_wall);
                }
            } else if (preview.depot) {
                text = activity.getString(R.string.dialog_config_preview_depot, preview.count, 0, "");
            } else {
                text = activity.getString(R.string.dialog_config_preview_vod, preview.count, preview.extraCount, features);
            }
            String notice = preview.notice;
            // Example: a live preview with count 12 and notice "x" shows the live string for 12
            // followed by " · x"; an empty notice adds nothing.
            BaseService.showToast(sb.append(text).append(!notice.isEmpty() ? " · ".concat(notice) : empty).toString());
            activity.loadConfig(config);
        }
    }

    /**
     * Parses the proxy list text against the given list and posts the outcome to the dialog
     * through App.post with code 3. Any throwable becomes a failed ParseResult carrying the
     * exception message, or an empty message when it has none.
     */
    private final void validateConfig() {
        ProxyDialog proxyDialog = (ProxyDialog) this.target;
        List list = (List) this.value;
        final String text = (String) this.extra;
        ParseResult pr;
        try {
            pr = ProxyDialog.parseList(text, list);
        } catch (Throwable e) {
            pr = new ParseResult(false, TextUtils.isEmpty(e.getMessage()) ? "" : e.getMessage());
        }
        App.post(new DialogTask(proxyDialog, pr, 3));
    }


    /**
     * Checks one item with the loader method chosen by its kind, then adds exactly one CheckReport
     * to the queue. A consumer draining the queue therefore gets one report per item, even when
     * the check fails.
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
            int index = SiteType.ordinal(kind);
            if (index == 0) {
                result = loader.fetchConfig(url, true);
            } else if (index == 1) {
                result = loader.probePlaylist(url);
            } else if (index == 2) {
                result = loader.probeMacCms(url);
            } else {
                // An unmatched kind throws here, so it is caught below and reported like any other
                // failure.
                throw new RuntimeException(null, null);
            }
        } catch (Throwable th) {
            // A failure gets code -1 and a message ending in the exception's simple class name.
            result = CheckResult.of(-1L, "检查出错：".concat(th.getClass().getSimpleName()));
        }
        queue.add(new CheckReport(item, result));
    }

    /**
     * Hands the state, the downloaded file and the update info to DownloadState.applyUpdate.
     */
    private final void startUpdate() {
        DownloadState state = (DownloadState) this.target;
        File file = (File) this.value;
        Update update = (Update) this.extra;
        DownloadState.applyUpdate(state, file, update);
    }

    /**
     * Does nothing once cancelled. With an error, it deletes the file and asks the state to retry;
     * only when retry() returns false does it reset running and task, show the error and finish.
     * Without an error, it tries to open the APK in a package installer.
     */
    private final void installApk() {
        DownloadState state = (DownloadState) this.target;
        String error = (String) this.value;
        final File file = (File) this.extra;

        if (!state.cancelled) {
            if (!TextUtils.isEmpty(error)) {
                FileUtil.delete(file);
                // When retry() returns true, the state is left running and finish is not called.
                if (!state.retry()) {
                    state.running = false;
                    state.task = null;
                    BaseService.showToast(error);
                    state.finish();
                    return;
                }
                return;
            }
            // Clears the running state before the launch, so it is reset even if the launch fails.
            state.running = false;
            state.task = null;
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.addFlags(268435457);
                intent.setDataAndType(FileUtil.uriOf(file), "application/vnd.android.package-archive");
                // Launches only when queryIntentActivities finds a handler. No handler, or any
                // exception while building or starting the intent, falls through to the failure
                // toast, clears the state's file and finishes.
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
            BaseService.showToast(R.string.update_export_failed);
            DownloadState.clear(state.file());
            state.finish();
        }
    }

    @Override
    public final void run() {
        // Wraps the whole switch so that checked throwables from callees can pass through run(),
        // which declares none.
        try {
        int kind = this.kind;
        switch (kind) {
            case 6: {
                SearchHost host = (SearchHost) this.target;
                FutureLoader loader = (FutureLoader) this.value;
                ResultCallback callback = (ResultCallback) this.extra;
                try {
                    // Posts the loader's result to the callback with code 28; if get() throws, the
                    // throwable goes to the host with code 4 instead.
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
                // Fails here with NullPointerException when host is null, before any callback is
                // built.
                host.getClass();
                // Both callbacks capture the keyword, so results and errors stay tied to this
                // search.
                host.search(new SearchCallback(keyword, options, 0), new SearchError(host, keyword, 0));
                return;
            }
            case 11: {
                ParentPinDialog fragment = (ParentPinDialog) this.target;
                Supplier supplier = (Supplier) this.value;
                Runnable onSuccess = (Runnable) this.extra;
                // Runs the PIN check through the supplier inside this task, then posts a kind-12
                // task carrying the result, so the dialog updates happen in that posted task.
                DialogResult result = (DialogResult) supplier.get();
                App.post(new TaskRunnable(12, fragment, result, onSuccess));
                return;
            }
            case 12: {
                ParentPinDialog fragment = (ParentPinDialog) this.target;
                DialogResult dialogResult = (DialogResult) this.value;
                Runnable runnable = (Runnable) this.extra;
                // The flag is cleared before the isActive check, so a dialog closed during the
                // check still ends with checking false.
                fragment.checking = false;
                if (fragment.isActive()) {
                    PinState result = dialogResult.state;
                    if (result == PinState.OK) {
                        runnable.run();
                    } else {
                        // On a wrong or locked PIN, the typed input is cleared and redrawn before
                        // the locked or attempts-left message.
                        fragment.input.setLength(0);
                        fragment.updateInput();
                        if (result == PinState.LOCKED) {
                            fragment.showLocked();
                        } else {
                            fragment.showError(fragment.getString(R.string.kids_pin_wrong, dialogResult.attemptsLeft));
                        }
                    }
                }
                return;
            }
            case 13: {
                PlaybackService service = (PlaybackService) this.target;
                PlayRequest request = (PlayRequest) this.value;
                Result result = (Result) this.extra;
                // Starts playback at position 0.
                service.play(request, result, 0L);
                return;
            }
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
            default: {
                // Handles only the "ysp" source key; other keys, and lists that parse as empty,
                // leave the web channels unchanged.
                WebChannelRefresher presenter = (WebChannelRefresher) this.target;
                String sourceKey = (String) this.value;
                String json = (String) this.extra;
                LiveActivity liveActivity = presenter.host.activity;
                final ArrayList webChannels = liveActivity.webChannels;
                String currentId = "";
                if ("ysp".equals(sourceKey)) {
                    try {
                        ArrayList channels = ChannelParser.parse(json);
                        if (!channels.isEmpty()) {
                            // Keeps the current channel's id only when that channel comes from the
                            // same source, so it can be found again after the rebuild.
                            if ("ysp".equals(liveActivity.getChannel().source)) {
                                currentId = liveActivity.getChannel().id;
                            }
                            // Read before rebuildGroups, so it reflects the selected group as it
                            // was before the new channels arrive.
                            final boolean isEmpty = liveActivity.group.channels.isEmpty();
                            webChannels.clear();
                            webChannels.addAll(channels);
                            // Passes the raw JSON with a fixed key to Prefs.put once the in-memory
                            // list has been replaced.
                            Prefs.put(json, "live_web_channels_ysp");
                            liveActivity.rebuildGroups();
                            if (isEmpty) {
                                // Selects the group whose current channel has the remembered id;
                                // when several match, the last one wins.
                                for (final RuleGroup group : liveActivity.groups) {
                                    if (group.current() != null && group.current().id.equals(currentId)) {
                                        liveActivity.group = group;
                                    }
                                }
                            }
                            liveActivity.notifyGroups();
                            // Rebinds the group view only while the activity is visible; the title
                            // and position are updated either way.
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
            throw rethrow(undeclared);
        }
    }

    /**
     * Casting to an inferred type parameter makes the compiler treat the throw as unchecked, so
     * any throwable, checked or not, leaves run() unwrapped. The method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
