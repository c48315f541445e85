package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import androidx.leanback.widget.ArrayObjectAdapter;

import com.tornerix.android.tv.App;
import com.tornerix.android.tv.bean.Config;
import com.tornerix.android.tv.bean.Result;
import com.tornerix.android.tv.bean.Style;
import com.tornerix.android.tv.bean.Sub;
import com.tornerix.android.tv.ui.activity.SettingActivity;
import com.google.android.material.internal.CheckableImageButton;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.internal._UtilJvmKt;

import org.eclipse.jgit.dircache.DirCacheCheckout;
import org.eclipse.jgit.util.TemporaryBuffer;
import org.eldertv.tv.R;

/**
 * One object serves many callback interfaces. Methods that switch on kind pick their behavior from
 * it, and every method casts target to the type it expects, so a target of the wrong type throws
 * ClassCastException on the first call.
 */
public final class MultiCallback implements InsetsListener, DirCacheCheckout.StreamSupplier, CancelListener, TimedDataConsumer, ListLock, ProgressListener, SplitStrategy, Refresher, CueConsumer, Mapper, ResultCallback, Resolver, ActivityResultHandler, MultiChoiceListener, ValueFormatter, ListCallback, EventListener.Factory {
    public final int kind;
    public final Object target;

    public MultiCallback(Object target, int i) {
        this.kind = i;
        this.target = target;
    }

    @Override
    public final InsetsCompat onApplyWindowInsets(View view, InsetsCompat insetsCompat) {
        InsetsDispatcher dispatcher = (InsetsDispatcher) this.target;
        ArrayList groups = dispatcher.groups;
        InsetsImpl impl = insetsCompat.impl;
        // 519 and 64 are inset type masks
        InsetValues visible = InsetValues.combine(impl.getInsets(519), impl.getInsets(64));
        InsetValues ignoringVisibility = InsetValues.combine(impl.getInsetsIgnoringVisibility(519), impl.getInsetsIgnoringVisibility(64));
        // Listeners are walked only when the combined visible or ignoring-visibility insets differ
        // from the stored ones, and both stored values are updated before the walk.
        if (!visible.equals(dispatcher.insets) || !ignoringVisibility.equals(dispatcher.ignoringVisibilityInsets)) {
            dispatcher.insets = visible;
            dispatcher.ignoringVisibilityInsets = ignoringVisibility;
            for (int size = groups.size() - 1; size >= 0; size--) {
                ArrayList listeners = ((InsetsListenerGroup) groups.get(size)).listeners;
                int last = listeners.size() - 1;
                if (last >= 0) {
                    throw ErrorUtil.elementError(last, listeners);
                }
            }
        }
        return insetsCompat;
    }

    @Override
    public final InputStream load() {
        return ((TemporaryBuffer) this.target).openInputStream();
    }

    @Override
    public final void accept(Object obj) {
        ((ImmutableListBuilder) this.target).add((CueEntry) obj);
    }

    @Override
    public final Object apply(Object obj) {
        int i = this.kind;
        Object owner = this.target;
        switch (i) {
            case 7: {
                SourceHost host = (SourceHost) owner;
                Bitmap bitmap = (Bitmap) obj;
                int height = bitmap.getHeight();
                int width = bitmap.getWidth();
                DimensionFilter filter = (DimensionFilter) host.target;
                // Scaling happens only when the filter flags the longer side. Each flagged
                // dimension then shrinks by exactly one pixel, e.g. 100x80 with only 100 flagged
                // becomes 99x80.
                if (filter.test(Math.max(height, width))) {
                    int newHeight = filter.test(height) ? height - 1 : height;
                    bitmap = BitmapUtil.prepare(Bitmap.createScaledBitmap(bitmap, filter.test(width) ? width - 1 : width, newHeight, true));
                }
                return bitmap;
            }
            default: {
                // Shrinks with aspect ratio kept so the longer side becomes maxSize, truncating
                // the other, e.g. maxSize 100 and 400x200 give min(0.25, 0.5) = 0.25, so 100x50.
                // Bitmaps already within the limit are not scaled but still go through prepare.
                ThumbnailSpec spec = (ThumbnailSpec) owner;
                Bitmap bitmap = (Bitmap) obj;
                int width = bitmap.getWidth();
                int maxSize = spec.maxSize;
                if (width > maxSize || bitmap.getHeight() > maxSize) {
                    int width2 = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    float limit = maxSize;
                    float scaledWidth = width2;
                    float scaledHeight = height;
                    float min = Math.min(limit / scaledWidth, limit / scaledHeight);
                    bitmap = Bitmap.createScaledBitmap(bitmap, (int) (scaledWidth * min), (int) (scaledHeight * min), true);
                }
                return BitmapUtil.prepare(bitmap);
            }
        }
    }

    @Override
    public final void onProgress(long total, long done, long extra) {
        TransferTask task = (TransferTask) this.target;
        // With no listener attached, progress is dropped.
        if (task.listener == null) {
            return;
        }
        // A total of -1 or 0 means the length is unknown, so the percent is reported as -1 and the
        // ratio is never divided by zero.
        float percent = (total != -1 && total != 0) ? AudioChannels.ratio(done, total) : -1.0f;
        ProgressCallback listener = task.listener;
        listener.update(total, done, percent);
    }

    @Override
    public final Iterator iterator(TextSplitter splitter, CharSequence charSequence) {
        CharFilter matcher = (CharFilter) this.target;
        return new SplitIterator(splitter, charSequence, matcher, 0);
    }

    @Override
    public final EventListener create(Call call) {
        return _UtilJvmKt.b((EventListener) this.target, call);
    }

    @Override
    public final String format(float f) {
        return ((ValueLabeler) this.target).formatValue(f);
    }

    @Override
    public final void onSelected(ArrayList arrayList) {
        VideoFragment videoFragment = (VideoFragment) this.target;
        boolean isEmpty = arrayList.isEmpty();
        int i = 0;
        // An empty selection only restores the preset group: the stored preset (default 1) when
        // video is enabled, otherwise 0.
        if (isEmpty) {
            // stored preset index is clamped to 0..13
            videoFragment.binding.presetGroup.select(Prefs.getBoolean("video_enabled", false)
                    ? (int) Math.min(13L, Math.max(Prefs.getInt("video_preset", 1), 0L)) : i);
            return;
        }
        // Only the first selected value is checked.
        IntChecks.requireValue((Integer) arrayList.get(0));
        videoFragment.binding.enable.setChecked(Prefs.getBoolean("video_enabled", false));
        videoFragment.refreshViews();
        videoFragment.applySettings();
    }

    @Override
    public final void refresh() {
        EndIconLayout layout = (EndIconLayout) this.target;
        CheckableImageButton button = layout.endIconView;
        IconHelper.update(button, layout.iconState, button.getContentDescription());
    }

    @Override
    public final void consume(long j, ByteCursor byteCursor) {
        int i = this.kind;
        SeiReader reader = (SeiReader) this.target;
        // Kind 4 reads SEI payloads and every other kind reads user data, both into the same
        // reader outputs.
        switch (i) {
            case 4:
                ListTrimmer.consumeSei(j, byteCursor, reader.outputs);
                return;
            default:
                ListTrimmer.consumeUserData(j, byteCursor, reader.outputs);
                return;
        }
    }

    @Override
    public final void onActivityResult(Object result) {
        int i = this.kind;
        Object owner = this.target;
        switch (i) {
            case 17: {
                PlayerScreen screen = (PlayerScreen) owner;
                ActivityOutcome outcome = (ActivityOutcome) result;
                int resultCode = outcome.resultCode;
                Intent intent = outcome.data;
                // -1 is Activity.RESULT_OK. The subtitle is set and the screen dismissed only when
                // a data Uri came back.
                if (resultCode == -1 && intent != null && intent.getData() != null) {
                    screen.player.setSub(Sub.from(DelegateHolder.getPath(intent.getData())));
                    screen.dismiss();
                }
                return;
            }
            default: {
                ExtensionEditor editor = (ExtensionEditor) owner;
                ActivityOutcome outcome = (ActivityOutcome) result;
                if (outcome.resultCode == -1) {
                    Intent intent = outcome.data;
                    if (intent != null && intent.getData() != null) {
                        String path = DelegateHolder.getPath(outcome.data.getData());
                        // Every exit from this branch clears pendingScript and pendingSource, so a
                        // later result never reuses them.
                        if (TextUtils.isEmpty(path)) {
                            editor.pendingScript = null;
                            editor.pendingSource = null;
                            return;
                        }
                        String source = FileUtil.readString(FileUtil.open(path));
                        if (TextUtils.isEmpty(source)) {
                            BaseService.showToast(R.string.web_home_extension_source_empty);
                            editor.pendingScript = null;
                            editor.pendingSource = null;
                            return;
                        }
                        SiteEntry site = editor.pendingSource;
                        ScriptEntry script = editor.pendingScript;
                        // 47 is '/'. With no slash, lastIndexOf gives -1 and the whole path is the
                        // name.
                        String fileName = path.substring(path.lastIndexOf(47) + 1);
                        // With no pending site the key is empty and the saved extension is
                        // enabled.
                        String siteKey = site == null ? "" : site.key;
                        String title = ExtensionEditor.titleOf(script == null ? null : script.name);
                        String name = TextUtils.isEmpty(title) ? fileName : title;
                        String match = ExtensionEditor.matchOf(script == null ? null : script.pattern,
                                script == null ? 0 : script.lineStart, script == null ? 0 : script.lineEnd);
                        String meta = ExtensionEditor.metaOf(script);
                        // A .css file, matched case-insensitively, is wrapped in a GM_addStyle
                        // call with its text JSON-quoted by gson so it forms a valid string
                        // literal. Other files are saved as-is.
                        String code = fileName.toLowerCase().endsWith(".css") ? "GM_addStyle(" + App.instance.gson.toJson(source) + ");"
                                : source;
                        ExtensionStore.save(siteKey, name, match, site == null || site.enabled, meta, code, ExtensionEditor.typeOf(site), "file");
                        editor.pendingScript = null;
                        editor.pendingSource = null;
                        editor.reload(true);
                        return;
                    }
                }
                editor.pendingScript = null;
                editor.pendingSource = null;
                return;
            }
        }
    }

    @Override
    public final void onChoices(boolean[] checked) {
        SettingActivity settingActivity = (SettingActivity) this.target;
        int i = SettingActivity.initFlag;
        // checked needs at least three entries, in the order time, progress, traffic.
        Prefs.put(checked[0], "player_osd_time");
        Prefs.put(checked[1], "player_osd_progress");
        Prefs.put(checked[2], "player_osd_traffic");
        settingActivity.updateOsdText();
    }

    @Override
    public final boolean onQueryTextSubmit(String str) {
        SubtitleSearchFragment subtitleSearchFragment = (SubtitleSearchFragment) this.target;
        boolean enabled = subtitleSearchFragment.pager.enabled;
        // Search runs only while the pager is enabled, and the return value reports whether the
        // submit was handled.
        if (enabled) {
            subtitleSearchFragment.search();
        }
        return enabled;
    }

    @Override
    public final void onCancel() {
        ((TaskHandle) this.target).cancel();
    }

    @Override
    public final void onResult(Object obj) {
        VodListFragment fragment = (VodListFragment) this.target;
        Result result = (Result) obj;
        // Both flags are read before onLoaded and before items are added, so the empty state shows
        // only for an empty first page.
        boolean firstPage = fragment.pageLoader.page == 1;
        boolean isEmpty = fragment.items.isEmpty();
        int size = result.getList().size();
        fragment.binding.progressLayout.showResult(size, isEmpty & firstPage);
        fragment.binding.swipeLayout.setRefreshing(false);
        fragment.pageLoader.onLoaded(result);
        if (size > 0) {
            // Folder listings always use the list style. Otherwise the site style, with the style
            // argument as fallback, is passed to the result.
            Style style = result.getStyle(fragment.arguments.getBoolean("folder") ? Style.list()
                    : SiteStore.INSTANCE.getSite(fragment.arguments.getString("key")).getStyle((Style) fragment.arguments.getParcelable("style")));
            if (style.isList()) {
                ArrayObjectAdapter adapter = fragment.adapter;
                adapter.addAll(adapter.size(), result.getList());
            } else {
                fragment.addRows(result.getList(), style);
            }
            // Keeps chaining loads while more pages exist and the adapter holds fewer than 5
            // items.
            if (fragment.pageLoader.hasMore && fragment.adapter.size() < 5) {
                fragment.pageLoader.loadMore();
            }
        }
    }

    @Override
    public final String resolve(String str) {
        String url = ((Config) this.target).getUrl();
        Set set = AssetPaths.prefixes;
        // str is resolved against the config URL.
        return ZipUtil.resolveUrl(url, str);
    }
}
