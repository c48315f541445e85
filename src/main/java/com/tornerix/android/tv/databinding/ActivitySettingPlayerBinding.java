/*
 * Inflates or binds the activity_setting_player layout and keeps typed references to its scroll
 * root and seven child views: three rows with their texts and a fourth row with no text. Both
 * inflate overloads end in bind. bind looks up each required view by id under the root, in a fixed
 * order, and builds the binding only when all seven are found. Otherwise it passes the first
 * missing id's resource name to Assertions.fail. The one-argument inflate passes a null parent, so
 * nothing is attached.
 */
package com.tornerix.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import com.google.android.material.textview.MaterialTextView;

import org.eldertv.tv.R;

import unnamed.Assertions;
import unnamed.ViewBinding;
import unnamed.ViewLookup;

/** Typed references to the views of R.layout.activity_setting_player. */
public final class ActivitySettingPlayerBinding implements ViewBinding {
    /**
     * This is the root of the layout. bind casts the passed view to NestedScrollView, so a layout
     * with a different root type fails there with a ClassCastException.
     */
    private final NestedScrollView rootView;
    public final LinearLayoutCompat osd;
    public final MaterialTextView osdText;
    public final LinearLayoutCompat engine;
    public final MaterialTextView engineText;
    public final LinearLayoutCompat performance;
    public final LinearLayoutCompat update;
    public final MaterialTextView updateText;

    private ActivitySettingPlayerBinding(NestedScrollView rootView, LinearLayoutCompat osd, MaterialTextView osdText, LinearLayoutCompat engine, MaterialTextView engineText, LinearLayoutCompat performance, LinearLayoutCompat update, MaterialTextView updateText) {
        this.rootView = rootView;
        this.osd = osd;
        this.osdText = osdText;
        this.engine = engine;
        this.engineText = engineText;
        this.performance = performance;
        this.update = update;
        this.updateText = updateText;
    }

    @Override
    public NestedScrollView getRoot() {
        return rootView;
    }

    public static ActivitySettingPlayerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivitySettingPlayerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is passed with attachToRoot false, so the inflater can still build layout
        // params from it. Attaching is done by hand afterwards, so bind receives the layout's own
        // root and not the parent, which inflate returns when it attaches. parent must be non-null
        // when attachToParent is true, or addView throws.
        View root = inflater.inflate(R.layout.activity_setting_player, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static ActivitySettingPlayerBinding bind(View rootView) {
        int id;
        // id is reassigned before each lookup, so after a break it still holds the id that came
        // back null. For example, if osdText is absent, the second check breaks, the message names
        // osdText, and the five views after it are never looked up.
        missingId: {
            id = R.id.osd;
            LinearLayoutCompat osd = (LinearLayoutCompat) ViewLookup.findChildViewById(id, rootView);
            if (osd == null) break missingId;

            id = R.id.osdText;
            MaterialTextView osdText = (MaterialTextView) ViewLookup.findChildViewById(id, rootView);
            if (osdText == null) break missingId;

            id = R.id.engine;
            LinearLayoutCompat engine = (LinearLayoutCompat) ViewLookup.findChildViewById(id, rootView);
            if (engine == null) break missingId;

            id = R.id.engineText;
            MaterialTextView engineText = (MaterialTextView) ViewLookup.findChildViewById(id, rootView);
            if (engineText == null) break missingId;

            id = R.id.performance;
            LinearLayoutCompat performance = (LinearLayoutCompat) ViewLookup.findChildViewById(id, rootView);
            if (performance == null) break missingId;

            id = R.id.update;
            LinearLayoutCompat update = (LinearLayoutCompat) ViewLookup.findChildViewById(id, rootView);
            if (update == null) break missingId;

            id = R.id.updateText;
            MaterialTextView updateText = (MaterialTextView) ViewLookup.findChildViewById(id, rootView);
            if (updateText == null) break missingId;

            // This is reached only when every one of the seven lookups returned non-null.
            return new ActivitySettingPlayerBinding((NestedScrollView) rootView, osd, osdText, engine, engineText, performance, update, updateText);
        }
        Assertions.fail("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        return null;
    }
}
