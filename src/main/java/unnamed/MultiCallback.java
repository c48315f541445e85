/*
 * Implements several callback interfaces in one class: target holds the object each callback acts
 * on, and kind selects the branch for activity results. Each method casts target to the type it
 * serves. These are SettingActivity for OSD choices, PlayerScreen for a picked subtitle file,
 * SubtitleSearchFragment for query submits, VodListFragment for page results and Config for URL
 * resolution. A wrong target type fails with ClassCastException when that method runs.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import androidx.leanback.widget.ArrayObjectAdapter;

import com.tornerix.android.tv.bean.Config;
import com.tornerix.android.tv.bean.Result;
import com.tornerix.android.tv.bean.Sub;
import com.tornerix.android.tv.bean.Style;
import com.tornerix.android.tv.ui.activity.SettingActivity;


public final class MultiCallback implements ResultCallback, Resolver, ActivityResultHandler, MultiChoiceListener {
    public final int kind;
    public final Object target;

    public MultiCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChoices(boolean[] checked) {
        // checked must hold at least three entries, in the order time, progress, traffic. The OSD
        // text is refreshed only after all three prefs are stored.
        SettingActivity settingActivity = (SettingActivity) this.target;
        Prefs.put(checked[0], "player_osd_time");
        Prefs.put(checked[1], "player_osd_progress");
        Prefs.put(checked[2], "player_osd_traffic");
        settingActivity.updateOsdText();
    }

    @Override
    public final void onActivityResult(Object result) {
        switch (this.kind) {
            case 17: {
                PlayerScreen screen = (PlayerScreen) this.target;
                ActivityOutcome outcome = (ActivityOutcome) result;
                int resultCode = outcome.resultCode;
                Intent intent = outcome.data;
                // The subtitle is set and the screen dismissed only when a data Uri came back.
                if (resultCode == Activity.RESULT_OK && intent != null && intent.getData() != null) {
                    screen.player.setSub(Sub.from(DelegateHolder.getPath(intent.getData())));
                    screen.dismiss();
                }
                return;
            }
            default:
                // The default (the web home's extension editor) serves a screen that is not built.
                return;
        }
    }

    /**
     * Searching runs only while the pager is enabled, and that same flag is returned, so a
     * disabled pager leaves the submit unhandled.
     */
    public final boolean onQueryTextSubmit(String query) {
        SubtitleSearchFragment subtitleSearchFragment = (SubtitleSearchFragment) this.target;
        boolean enabled = subtitleSearchFragment.pager.enabled;
        if (enabled) {
            subtitleSearchFragment.search();
        }
        return enabled;
    }

    @Override
    public final void onResult(Object obj) {
        VodListFragment fragment = (VodListFragment) this.target;
        Result result = (Result) obj;
        // Both flags are read before onLoaded and before any adapter change, so showResult sees
        // the state from before this page was added.
        boolean firstPage = fragment.pageLoader.page == 1;
        boolean isEmpty = fragment.items.isEmpty();
        int size = result.getList().size();
        fragment.binding.progressLayout.showResult(size, isEmpty & firstPage);
        fragment.binding.swipeLayout.setRefreshing(false);
        fragment.pageLoader.onLoaded(result);
        if (size > 0) {
            // A folder listing forces list style as the default. Otherwise the site's style for
            // the key, combined with the style argument, supplies it.
            Style style = result.getStyle(fragment.arguments.getBoolean("folder") ? Style.list()
                    : SiteStore.INSTANCE.getSite(fragment.arguments.getString("key")).getStyle((Style) fragment.arguments.getParcelable("style")));
            if (style.isList()) {
                ArrayObjectAdapter adapter = fragment.adapter;
                adapter.addAll(adapter.size(), result.getList());
            } else {
                fragment.addRows(result.getList(), style);
            }
            // Loading continues while more pages exist and the adapter holds fewer than 5 entries.
            // For example, a first page of 3 list items leaves size 3, so another page is
            // requested.
            if (fragment.pageLoader.hasMore && fragment.adapter.size() < 5) {
                fragment.pageLoader.loadMore();
            }
        }
    }

    @Override
    public final String resolve(String path) {
        String url = ((Config) this.target).getUrl();
        // path is resolved against the config URL.
        return ZipUtil.resolveUrl(url, path);
    }
}
