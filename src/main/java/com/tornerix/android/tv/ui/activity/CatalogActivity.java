/*
 * Browses a catalogue of titles. onCreate picks the starting content type from the intent's "type"
 * extra, kept within the types that ContentType.offered allows for the current kids state, and
 * hands it to load. load rebuilds the four filter rows, clears the grid and starts
 * CatalogPageLoader through App.execute for page 1; a choice in any row calls load again with a
 * new request. Pages arrive through onPage, which drops any page whose request is not the current
 * query object and appends the rest to both items and the grid's adapter. A card click opens
 * CollectActivity with the title as its keyword.
 */
package com.tornerix.android.tv.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.Presenter;

import com.tornerix.android.tv.App;
import com.tornerix.android.tv.ui.custom.CustomVerticalGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eldertv.tv.R;

import unnamed.CatalogPageLoader;
import unnamed.CategoryItem;
import unnamed.CacheStore;
import unnamed.CategorySource;
import unnamed.ChildSelectionListener;
import unnamed.ContentType;
import unnamed.ContentTypeLabels;
import unnamed.FilterPresenter;
import unnamed.HostActivity;
import unnamed.LoadRequest;
import unnamed.PageResult;
import unnamed.SortOrder;
import unnamed.VodItem;
import unnamed.VodSource;

/**
 * The catalogue: a content type and its filters (sort, year, preset) above a grid of titles that
 * loads page by page from the backends that serve them.
 */
public class CatalogActivity extends HostActivity {

    public final List<VodSource> sources = Arrays.asList(new CategorySource(0), new CategorySource(1), new CategorySource(3), new CategorySource(2), new CategorySource(4), new CategorySource(5));
    /**
     * Mirrors the adapter's contents: onPage appends to both, and load clears both (the adapter by
     * replacing it).
     */
    public final List<VodItem> items = new ArrayList<>();
    /**
     * False until a page says more follow, and false again after a failed page.
     */
    public boolean hasMore;
    /**
     * True from load until onPage receives the matching request, whether it succeeded or failed.
     */
    public boolean loading;
    /** The index in sources of the backend that gave the first page; -1 before it. */
    public int mode = -1;
    /**
     * onPage compares this by identity, so every load, even one with equal filters, makes the
     * pages of earlier loads stale.
     */
    public LoadRequest query = new LoadRequest(ContentType.MOVIE, "最热", "全部", null);
    public String typeId = ContentType.MOVIE.name();
    /**
     * Number of the last page that arrived; stays 0 while only the first page is pending.
     */
    public int page;

    private final FilterPresenter filterPresenter = new FilterPresenter();
    private LinearLayout filters;
    private ArrayObjectAdapter adapter;
    private CustomVerticalGridView grid;
    private TextView empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catalog);
        filters = findViewById(R.id.filters);
        empty = findViewById(R.id.empty);
        grid = findViewById(R.id.grid);
        // Five cards per row, with the filter rows set as the grid's header view.
        grid.setNumColumns(5);
        grid.headerViews = Collections.singletonList(filters);
        grid.autoHide = true;
        grid.autoShow = true;
        grid.addOnChildViewHolderSelectedListener(new ChildSelectionListener(this, 0));
        grid.addOnChildViewHolderSelectedListener(new ChildSelectionListener(grid, 2));
        // In kids mode the catalogue offers the kids categories, starting with the one asked for.
        List<ContentType> offered = ContentType.offered(CacheStore.isActive());
        // valueOf needs the extra to be exactly a ContentType constant name, as KidsHomeActivity
        // sends it; a type that is not offered falls back to the first offered one.
        ContentType start = getIntent().hasExtra("type") ? ContentType.valueOf(getIntent().getStringExtra("type")) : offered.get(0);
        load(new LoadRequest(offered.contains(start) ? start : offered.get(0), "最热", "全部", null));
    }

    /** Shows the filters of the request and loads its first page. */
    private void load(LoadRequest request) {
        query = request;
        typeId = request.contentType.name();
        ContentType type = request.contentType;
        // The type row lists the label of every offered type, so position i in that row is
        // offered.get(i).
        List<String> types = new ArrayList<>();
        List<ContentType> offered = ContentType.offered(CacheStore.isActive());
        for (ContentType each : offered) types.add(ContentTypeLabels.labelOf(each));
        // The preset row starts with "全部" (no preset), so a row position i above 0 maps to
        // getPresets().get(i - 1).
        List<String> presets = new ArrayList<>(Collections.singletonList("全部"));
        for (CategoryItem item : type.getPresets()) presets.add(item.title);
        filters.removeAllViews();
        // Each row is bound from the request, and a choice builds a new request and reloads.
        // Changing the type resets sort, year and preset, while the sort and year rows keep the
        // other two filters.
        for (FilterPresenter.Row row : Arrays.asList(
                new FilterPresenter.Row(types, ContentTypeLabels.labelOf(type), i -> load(new LoadRequest(offered.get(i), "最热", "全部", null))),
                new FilterPresenter.Row(type.getOptions(SortOrder.SORT), request.sort, i -> load(new LoadRequest(type, type.getOptions(SortOrder.SORT).get(i), request.year, request.preset))),
                new FilterPresenter.Row(type.getOptions(SortOrder.YEAR), request.year, i -> load(new LoadRequest(type, request.sort, type.getOptions(SortOrder.YEAR).get(i), request.preset))),
                new FilterPresenter.Row(presets, request.preset == null ? "全部" : request.preset.title, i -> {
                    // With presets [A, B], position 2 picks B and B's sort replaces the current
                    // one; position 0 clears the preset and keeps the current sort.
                    CategoryItem preset = i == 0 ? null : type.getPresets().get(i - 1);
                    load(new LoadRequest(type, preset == null ? request.sort : preset.sort, request.year, preset));
                }))) {
            Presenter.ViewHolder holder = filterPresenter.onCreateViewHolder(filters);
            filterPresenter.onBindViewHolder(holder, row);
            filters.addView(holder.view);
        }
        // State is reset before the loader starts, so the new request's pages append to an empty
        // list and a fresh adapter.
        items.clear();
        // A fresh adapter, so the grid lays out the new list from its start.
        adapter = new ArrayObjectAdapter(new ItemPresenter());
        grid.setAdapter(new ItemBridgeAdapter(adapter));
        page = 0;
        mode = -1;
        hasMore = false;
        // Stays true until onPage sees this same request object.
        loading = true;
        empty.setVisibility(View.GONE);
        App.execute(new CatalogPageLoader(this, request, 1, typeId, -1));
    }

    /** A page has come back; pages of an older request are dropped. A null result means no backend answered. */
    public void onPage(LoadRequest request, int number, int source, PageResult result) {
        // Identity, not equals: a page from any earlier load is ignored, and loading is left set
        // for the current load.
        if (request != query) return;
        loading = false;
        // A failed page after earlier ones keeps what is already shown; only an empty grid
        // switches to the unavailable text.
        if (result == null) {
            hasMore = false;
            if (items.isEmpty()) showEmpty(R.string.catalog_unavailable);
            return;
        }
        page = number;
        mode = source;
        hasMore = result.hasMore;
        items.addAll(result.items);
        // Using adapter.size() as the start index appends after the cards already shown.
        adapter.addAll(adapter.size(), result.items);
        // Reached only when every page so far has held no items.
        if (items.isEmpty()) showEmpty(R.string.list_empty);
    }

    private void showEmpty(int text) {
        empty.setText(text);
        empty.setVisibility(View.VISIBLE);
    }

    /** A title as a card: its name, then its score and year; a click looks for it on every searchable site (Collect). */
    private static final class ItemPresenter extends Presenter {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            TextView card = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_vod, parent, false);
            // Cards are at least three lines tall whatever the text holds.
            card.setMinLines(3);
            return new ViewHolder(card);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, Object item) {
            // The title goes on the first line, and rate, date and remarks below it, joined by " ·
            // " with empty ones skipped: rate "8.5", date "" and remarks "HD" give "8.5 · HD".
            VodItem vod = (VodItem) item;
            ((TextView) holder.view).setText(vod.title + "\n" + String.join(" · ", nonEmpty(vod.rate, vod.date, vod.remarks)));
            // Set on each bind, this listener replaces the one left by the card's previous item.
            holder.view.setOnClickListener(card -> card.getContext().startActivity(new Intent(card.getContext(), CollectActivity.class).putExtra("keyword", vod.title)));
        }

        /**
         * Parts must be non-null; their order is kept.
         */
        private static List<String> nonEmpty(String... parts) {
            List<String> kept = new ArrayList<>();
            for (String part : parts) if (!part.isEmpty()) kept.add(part);
            return kept;
        }

        /**
         * Nothing to release here, because each bind replaces both the text and the click
         * listener.
         */
        @Override
        public void onUnbindViewHolder(ViewHolder holder) {
        }
    }
}
