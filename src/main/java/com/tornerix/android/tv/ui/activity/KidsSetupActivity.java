/*
 * Lets a parent pick, for each site, the types that kids mode allows, then stores them and
 * switches kids mode on. onCreate copies the current allowance into chosen and starts a
 * KidsSourceLoader scan. sourceResults is what refreshSourceList draws, with a checkbox per type
 * that edits chosen. applySelection saves chosen to prefs and to CacheStore, then enables kids
 * mode and opens KidsHomeActivity once a PIN exists, setting one up first if none is set.
 */
package com.tornerix.android.tv.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textview.MaterialTextView;
import com.tornerix.android.tv.App;
import com.tornerix.android.tv.bean.Class;

import org.eldertv.tv.R;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.BaseService;
import unnamed.CacheStore;
import unnamed.HostActivity;
import unnamed.KidsSourceLoader;
import unnamed.ParentPinDialog;
import unnamed.PinManager;
import unnamed.Prefs;
import unnamed.SourceResult;

/**
 * Kids mode setup: scans the config's sites (KidsSourceLoader), lets the parent tick the types of
 * each site that kids may watch, stores them and turns kids mode on, asking for a parent PIN
 * first when none is set. Turning kids mode off needs the PIN.
 */
public class KidsSetupActivity extends HostActivity {


    public boolean loading;
    public TextView statusView;
    /**
     * Sites are drawn in insertion order.
     */
    public final Map<String, SourceResult> sourceResults = new LinkedHashMap<>();
    /** The ticked types: site key → type id → type name. */
    private final LinkedHashMap<String, LinkedHashMap<String, String>> chosen = new LinkedHashMap<>();
    private LinearLayout sourceList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kids_setup);
        statusView = findViewById(R.id.status);
        sourceList = findViewById(R.id.sources);
        // The inner maps are copied, so ticking boxes changes nothing stored until applySelection.
        for (Map.Entry<String, Map<String, String>> site : CacheStore.getInstance().allowed.entrySet()) chosen.put(site.getKey(), new LinkedHashMap<>(site.getValue()));
        findViewById(R.id.apply).setOnClickListener(view -> new KidsSourceLoader(this, 5).run());
        // Turning kids mode off needs the PIN; after that, the button hides itself.
        findViewById(R.id.turnOff).setOnClickListener(view -> ParentPinDialog.check(this, () -> {
            CacheStore.getInstance().setEnabled(false);
            showSwitch();
        }, null));
        showSwitch();
        loading = true;
        statusView.setText(R.string.kids_scanning);
        // run() is called directly here, not through App.execute.
        new KidsSourceLoader(this, 0).run();
        findViewById(R.id.apply).requestFocus();
    }

    private void showSwitch() {
        findViewById(R.id.turnOff).setVisibility(CacheStore.isActive() ? View.VISIBLE : View.GONE);
    }

    /** One block per site that has types: its name, then a box per type. */
    public void refreshSourceList() {
        sourceList.removeAllViews();
        for (SourceResult result : sourceResults.values()) {
            // Sites with no types get no heading.
            if (result.items.isEmpty()) continue;
            TextView name = new MaterialTextView(this);
            name.setText(result.name);
            name.setTextColor(getColor(R.color.accent));
            name.setTextSize(18);
            sourceList.addView(name);
            for (Object item : result.items) {
                Class type = (Class) item;
                CheckBox box = new CheckBox(this);
                box.setText(type.getTypeName());
                box.setTextColor(getColor(R.color.text));
                box.setBackgroundResource(R.drawable.selector_row);
                Map<String, String> types = chosen.get(result.key);
                // The box is checked before its listener is set, so restoring a tick does not fire
                // the listener.
                box.setChecked(types != null && types.containsKey(type.getTypeId()));
                box.setOnCheckedChangeListener((view, checked) -> {
                    // The first tick creates the site's map. Unticking its last type removes the
                    // site, so chosen never holds an empty site.
                    LinkedHashMap<String, String> site = chosen.computeIfAbsent(result.key, key -> new LinkedHashMap<>());
                    if (checked) site.put(type.getTypeId(), type.getTypeName());
                    else site.remove(type.getTypeId());
                    if (site.isEmpty()) chosen.remove(result.key);
                });
                sourceList.addView(box);
            }
        }
    }

    /** Stores the ticked types and turns kids mode on, once a parent PIN is set. */
    public void applySelection() {
        // Saved before the PIN step, as is the setup flag, so both stay stored even if turnOn
        // never runs.
        Prefs.put(CacheStore.toJson(chosen), "kids_allow");
        Map<String, Map<String, String>> allowed = new LinkedHashMap<>();
        // CacheStore gets read-only copies, so later ticks in chosen do not reach it.
        for (Map.Entry<String, LinkedHashMap<String, String>> site : chosen.entrySet()) allowed.put(site.getKey(), Collections.unmodifiableMap(new LinkedHashMap<>(site.getValue())));
        CacheStore.getInstance().allowed = Collections.unmodifiableMap(allowed);
        Prefs.putBoolean(true, "kids_setup_done");
        Runnable turnOn = () -> {
            CacheStore.getInstance().setEnabled(true);
            BaseService.showToast(getString(R.string.kids_title) + ": " + getString(R.string.setting_on));
            startActivity(new Intent(this, KidsHomeActivity.class));
            // Posted, so the loader runs after this callback returns.
            App.post(new KidsSourceLoader(this, 4));
        };
        // With no PIN set yet, kids mode turns on only from the setup dialog's callback.
        if (PinManager.getInstance().isReady()) turnOn.run();
        else ParentPinDialog.setUp(this, code -> turnOn.run(), null);
    }
}
