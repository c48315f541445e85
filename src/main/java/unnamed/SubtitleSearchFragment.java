/*
 * Runs a keyword subtitle search against a remote web API inside a dialog and lists the results in
 * a recycler view. startSearch resets the list, history and pager, then calls search, which builds
 * the request from the keyword and page fields and enqueues it with SearchCallback objects.
 * showList pushes the current items, keyword, page and hasMore onto history before replacing the
 * list, and goBack restores them in reverse order. Choosing an item either downloads a zip into
 * the cache or applies it to player as a Sub and closes the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.tornerix.android.tv.App;
import com.tornerix.android.tv.bean.PlayRequest;
import com.tornerix.android.tv.bean.Sub;
import com.tornerix.android.tv.bean.SubtitleSearchItem;
import com.tornerix.android.tv.databinding.DialogSubtitleSearchBinding;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.HttpUrl;

public final class SubtitleSearchFragment extends BaseDialog {

    public DialogSubtitleSearchBinding binding;
    /**
     * Stack of earlier lists: showList pushes, goBack pops, and startSearch and onDestroyView
     * clear it.
     */
    public final ArrayDeque<SearchState> history = new ArrayDeque<>();
    public final FocusTarget adapter = new FocusTarget(this);
    public final PagingHelper pager = new PagingHelper(new MultiCallback(this, 13));
    /**
     * Sent as the pos query parameter; startSearch resets it to 0, while pager.page starts at 1,
     * so the two counters differ.
     */
    public int page;
    public PlayerSession player;
    public String keyword;

    /**
     * Saves the current state first, so back returns to it. The new list is marked with no further
     * pages, and a null or empty list still leaves the recycler visible.
     */
    public final void showList(List list) {
        ArrayList items = (ArrayList) this.adapter.items;
        ArrayList old = new ArrayList(items);
        this.history.push(new SearchState(old, this.keyword, this.page, this.pager.hasMore));
        int size = items.size();
        items.clear();
        // The removal is announced with the old size before the insert, so the adapter's counts
        // stay consistent.
        this.adapter.notifyItemRangeRemoved(0, size);
        if (list != null && !list.isEmpty()) {
            int start = items.size();
            items.addAll(list);
            this.adapter.notifyItemRangeInserted(start, list.size());
        }
        this.pager.setHasMore(false);
        this.hideProgress(false);
    }

    public final void showProgress() {
        this.binding.recycler.setVisibility(View.GONE);
        this.binding.progress.setVisibility(View.VISIBLE);
    }

    /**
     * Focus moves to the recycler only when it has content; the back callback is then
     * re-evaluated.
     */
    public final void hideProgress(boolean empty) {
        this.binding.progress.setVisibility(View.GONE);
        this.binding.recycler.setVisibility(empty ? View.GONE : View.VISIBLE);
        if (!empty) {
            this.binding.recycler.requestFocus();
        }
        this.notifyStateChanged();
    }

    public final void notifyStateChanged() {
        // && binds tighter than ||, so back is enabled when history is non-empty, or when a load
        // is showing over existing items, the first case goBack handles.
        boolean enabled = !this.history.isEmpty() || this.binding.progress.getVisibility() == View.VISIBLE && ((ArrayList) this.adapter.items).size() > 0;
        this.backCallback.setEnabled(enabled);
    }

    /**
     * Clears history, drops binding and cancels requests; any method that reads binding must only
     * run while the view exists.
     */
    @Override
    public final void onDestroyView() {
        this.history.clear();
        this.binding = null;
        SubtitleApi.cancel();
        super.onDestroyView();
    }

    @Override
    public final ViewBinding onCreateView(LayoutInflater inflater, ViewGroup container) {
        this.binding = DialogSubtitleSearchBinding.inflate(inflater, container, false);
        return this.binding;
    }

    @Override
    public final void setupListeners() {
        this.binding.setting.setOnClickListener(new PasswordClickListener(this, 25));
        // Without a dialog, the key and editor listeners are never attached and only an error is
        // logged.
        Dialog dialog = this.baseDialog;
        if (dialog != null) {
            dialog.setOnKeyListener(new KeyDispatcher(this, 2));
            this.binding.keyword.setOnEditorActionListener(new EditorActionHandler(this, 8));
            this.binding.keyword.setOnKeyListener(new KeywordKeyListener(this, 4));
        } else {
            Log2.e(this, " does not have a Dialog.", "DialogFragment ");
        }
    }

    @Override
    public final void onViewCreated() {
        this.binding.recycler.setAdapter(this.adapter);
        this.binding.recycler.setItemAnimator(null);
        this.binding.recycler.setHasFixedSize(false);
        this.binding.recycler.addItemDecoration(new SpaceDecoration(1, 16));
        // The pager is attached as a scroll listener.
        this.binding.recycler.addOnScrollListener(this.pager);
        View keyword = binding.keyword;
        // Show the soft keyboard shortly after the keyword field takes focus.
        if (keyword.requestFocus()) {
            InputMethodManager inputMethodManager = (InputMethodManager) App.instance.getSystemService("input_method");
            if (inputMethodManager != null)
                keyword.postDelayed(new DialogTask(inputMethodManager, keyword, 17), 250L);
        }
        // player must be set before the view is created; the keyword field is prefilled with the
        // request name, with the cursor at its end.
        PlayRequest playRequest = player.getRequest();
        CharSequence kw = playRequest != null && !TextUtils.isEmpty(playRequest.name) ? playRequest.name : "";
        if (kw == null) kw = "";
        binding.keyword.setText(kw);
        binding.keyword.setSelection(kw.length());
    }

    @Override
    public final void onBackPressed() {
        this.goBack();
    }

    /**
     * Zip items start a download and show progress; other items become a Sub set on player, and
     * the dialog closes.
     */
    public final void selectItem(SubtitleSearchItem data) {
        if (data.isZip()) {
            this.showProgress();
            this.notifyStateChanged();
            PagingHelper pager = this.pager;
            pager.setHasMore(pager.hasMore);
            SearchCallback onSuccess = new SearchCallback(this, 5);
            SearchCallback onError = new SearchCallback(this, 0);
            SubtitleApi.cancel();
            // The id is read after cancel() and passed to the download callback with the item and
            // both handlers.
            int requestId = SubtitleApi.requestId.get();
            String downloadUrl = data.getUrl();
            // The cache name comes from a hex digest of the resolved URL, so the same URL always
            // maps to the same cache file.
            String cacheKey = "subtitle/" + HashUtil.digestHex(AssetPaths.resolve(downloadUrl)) + ".zip";
            File dest = FileUtil.getCacheFile(cacheKey);
            DownloadRequest downloader = new DownloadRequest(downloadUrl, dest);
            // 0x2000000 is 33,554,432 bytes (32 MiB), stored as maxBytes; the tag "q04" matches
            // the one used for search calls.
            downloader.maxBytes = 0x2000000L;
            downloader.tag = "q04";
            SubtitleApi.download = downloader;
            downloader.callback = new ZipDownloadCallback(downloader, requestId, data, onSuccess, onError);
            downloader.future = TaskExecutor.submit(new DownloadTask(downloader, 2, (byte) 0));
        } else {
            Sub sub = data.toSub();
            player.setSub(sub);
            dismiss();
        }
    }

    /**
     * Returns the field text trimmed, or "" when the text is null.
     */
    public final String getKeyword() {
        CharSequence text = this.binding.keyword.getText();
        return text == null ? "" : text.toString().trim();
    }

    /**
     * The recycler stays visible only if it still has items; a blank message falls back to the
     * error_empty string.
     */
    public final void onSearchError(Exception e) {
        this.hideProgress(((ArrayList) this.adapter.items).size() == 0);
        BaseService.showToast(TextUtils.isEmpty(e.getMessage()) ? Dp.getString(org.eldertv.tv.R.string.error_empty) : e.getMessage());
    }

    /**
     * Reads the keyword and page fields, so callers must set them first, as startSearch does. The
     * query carries the stored token, the cleaned keyword, cnt 15, pos set to page, and filelist
     * 1.
     */
    public final void search() {
        this.notifyStateChanged();
        String keyword = this.keyword;
        int page = this.page;
        SearchCallback onSuccess = new SearchCallback(this, 1);
        SearchCallback onError = new SearchCallback(this, 2);
        SubtitleApi.cancel();
        AtomicInteger requestId = SubtitleApi.requestId;
        int id = requestId.get();
        HttpUrl url = HttpUrl.parse("https://api.assrt.net/v1/sub/search");
        Objects.requireNonNull(url);
        HttpUrl.Builder urlBuilder = url.newBuilder();
        String token = Prefs.getString("subtitle_search_token", "");
        urlBuilder.addQueryParameter("token", token);
        urlBuilder.addQueryParameter("q", StringUtil.clean(keyword));
        urlBuilder.addQueryParameter("cnt", String.valueOf(15));
        urlBuilder.addQueryParameter("pos", String.valueOf(page));
        urlBuilder.addQueryParameter("filelist", "1");
        HttpUrl builtUrl = urlBuilder.build();
        String urlStr = builtUrl.toString();
        Call call = HttpClientFactory.newCall(urlStr, "q04");
        call.enqueue(new SearchResponseCallback(id, requestId, new Logger(19), onSuccess, onError));
    }

    /**
     * Back works in two stages: first it cancels a load shown over existing items, then it pops
     * one saved list. It returns false when there is nothing to undo.
     */
    public final boolean goBack() {
        if (binding.progress.getVisibility() == View.VISIBLE && ((ArrayList) this.adapter.items).size() > 0) {
            SubtitleApi.cancel();
            this.hideProgress(false);
            return true;
        }
        ArrayDeque stack = this.history;
        if (!stack.isEmpty()) {
            SearchState state = (SearchState) stack.pop();
            PagingHelper pager = this.pager;
            // The pager is reset to page 1, not loading and with more pages, before the saved
            // hasMore is applied below.
            pager.loading = false;
            pager.hasMore = true;
            pager.page = 1;
            SubtitleApi.cancel();
            int savedPage = state.page;
            this.page = savedPage;
            ArrayList previousList = state.items;
            ArrayList items = (ArrayList) this.adapter.items;
            int size = items.size();
            items.clear();
            this.adapter.notifyItemRangeRemoved(0, size);
            if (!previousList.isEmpty()) {
                int start = items.size();
                items.addAll(previousList);
                this.adapter.notifyItemRangeInserted(start, previousList.size());
            }
            boolean hasMore = state.hasMore;
            pager.setHasMore(hasMore);
            String kw = state.keyword;
            String displayKw = kw == null ? "" : kw;
            // The field keeps a null keyword while the text box shows "".
            this.keyword = kw;
            binding.keyword.setText(displayKw);
            binding.keyword.setSelection(displayKw.length());
            this.hideProgress(((ArrayList) this.adapter.items).size() == 0);
            return true;
        }
        return false;
    }

    /**
     * Returns silently without a stored token. Clearing history makes back from fresh results
     * leave the dialog instead of returning to an earlier search.
     */
    public final void startSearch() {
        String token = Prefs.getString("subtitle_search_token", "");
        if (TextUtils.isEmpty(token)) return;
        Utils.hideKeyboard(binding.keyword);
        showProgress();
        history.clear();
        ArrayList items = (ArrayList) adapter.items;
        int size = items.size();
        items.clear();
        adapter.notifyItemRangeRemoved(0, size);
        pager.loading = false;
        pager.hasMore = true;
        pager.page = 1;
        keyword = getKeyword();
        page = 0;
        search();
    }
}
