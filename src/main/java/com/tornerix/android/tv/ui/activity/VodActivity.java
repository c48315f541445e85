package com.tornerix.android.tv.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.HorizontalGridView;

import com.tornerix.android.tv.App;
import com.tornerix.android.tv.bean.Config;
import com.tornerix.android.tv.bean.Site;
import com.tornerix.android.tv.bean.Style;

import java.util.Collections;

import org.eldertv.tv.R;

import unnamed.ActionTask;
import unnamed.AggregateHub;
import unnamed.CacheStore;
import unnamed.ChildSelectionListener;
import unnamed.HostActivity;
import unnamed.Prefs;
import unnamed.SiteCallback;
import unnamed.SiteLoadTask;
import unnamed.SiteResult;
import unnamed.SiteSelectDialog;
import unnamed.SiteStore;
import unnamed.TypeAdapter;
import unnamed.VodListFragment;

/**
 * The launcher: the VOD home. The current site's types stand in a row; the selected type's videos
 * show below it. Without sites it shows the way to Settings.
 */
public class VodActivity extends HostActivity implements SiteCallback {

    /** The type item that is marked selected. */
    public View selectedView;
    /** Shows the list of the selected type; posted 100 ms after the selection moves. */
    public final Runnable refreshTask = this::showList;

    private final TypeAdapter typeAdapter = new TypeAdapter();
    private HorizontalGridView typeRow;
    private TextView empty;
    private Site site = new Site();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod);
        typeRow = findViewById(R.id.type);
        empty = findViewById(R.id.empty);
        typeRow.setAdapter(typeAdapter);
        typeRow.setOnChildViewHolderSelectedListener(new ChildSelectionListener(this, 3));
        findViewById(R.id.setting).setOnClickListener(view -> startActivity(new Intent(this, SettingActivity.class)));
        findViewById(R.id.site).setOnClickListener(view -> new SiteSelectDialog().show(this));
        findViewById(R.id.live).setOnClickListener(view -> startActivity(new Intent(this, LiveActivity.class)));
        findViewById(R.id.search).setOnClickListener(view -> startActivity(new Intent(this, SearchActivity.class)));
        findViewById(R.id.catalog).setOnClickListener(view -> startActivity(new Intent(this, CatalogActivity.class)));
        empty.setOnClickListener(view -> startActivity(new Intent(this, SettingActivity.class)));
        // With kids mode on, the app opens on the kids home.
        if (savedInstanceState == null && CacheStore.isActive()) startActivity(new Intent(this, KidsHomeActivity.class));
        // With "start in live" set, the app opens on live TV.
        else if (savedInstanceState == null && Prefs.getBoolean("boot_live", false)) startActivity(new Intent(this, LiveActivity.class));
        // With aggregation on, a stale or unpublished last run is run again (ActionTask 2, then 0).
        if (savedInstanceState == null && AggregateHub.get().getConfig().enabled) App.post(new ActionTask(2));
    }

    @Override
    protected void onResume() {
        super.onResume();
        Site home = SiteStore.INSTANCE.getHome();
        if (!home.equals(site) || typeAdapter.getItemCount() == 0) loadHome();
    }

    @Override
    public void setSite(Site site) {
        SiteStore.INSTANCE.setHome(site);
        loadHome();
    }

    /** Loads the stored config when nothing is loaded yet, then the home site's types. */
    private void loadHome() {
        if (SiteStore.INSTANCE.getSites().isEmpty() && Config.find(0).getUrl().isEmpty()) {
            showHome(new Site(), null);
            return;
        }
        App.execute(() -> {
            if (SiteStore.INSTANCE.getSites().isEmpty()) {
                try {
                    SiteStore.INSTANCE.load(Config.find(0));
                } catch (Exception e) {
                    // an unreadable config leaves the home without sites
                }
            }
            Site home = SiteStore.INSTANCE.getHome();
            SiteResult result = home.isEmpty() ? null : (SiteResult) new SiteLoadTask(home, 0).call();
            App.post(() -> showHome(home, result));
        });
    }

    private void showHome(Site home, SiteResult result) {
        site = home;
        ((TextView) findViewById(R.id.title)).setText(home.isEmpty() ? getString(R.string.app_name) : home.getName());
        typeAdapter.setTypes(result == null ? Collections.emptyList() : result.result.getTypes());
        selectedView = null;
        boolean noTypes = typeAdapter.getItemCount() == 0;
        empty.setVisibility(noTypes ? View.VISIBLE : View.GONE);
        empty.setFocusable(home.isEmpty());
        empty.setText(home.isEmpty() ? R.string.home_no_config : R.string.home_no_types);
        Fragment list = getSupportFragmentManager().findFragmentById(R.id.container);
        if (list != null) getSupportFragmentManager().beginTransaction().remove(list).commitNow();
        if (!noTypes) {
            typeRow.setSelectedPosition(0);
            typeRow.post(typeRow::requestFocus);
        } else {
            View target = findViewById(home.isEmpty() ? R.id.empty : R.id.site);
            target.post(target::requestFocus);
        }
    }

    private void showList() {
        int position = typeRow.getSelectedPosition();
        if (position < 0 || position >= typeAdapter.getItemCount()) return;
        String typeId = typeAdapter.types.get(position).getTypeId();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, VodListFragment.newInstance(site.getKey(), typeId, site.getStyle(Style.of("rect")), false))
                .commitNow();
    }
}
