/*
 * Binds the subtitle settings dialog: a LinearLayout root with six TextViews. inflate creates the
 * tree and passes it to bind. bind looks up each TextView by id in a fixed order and returns a
 * binding only after all six are found. Callers then use the public fields without further
 * lookups.
 */
package com.tornerix.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;


import org.eldertv.tv.R;

import unnamed.Assertions;
import unnamed.ViewBinding;
import unnamed.ViewLookup;

/** Typed references to the views of R.layout.dialog_subtitle_settings. */
public final class DialogSubtitleSettingsBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView up;
    public final TextView down;
    public final TextView bigger;
    public final TextView smaller;
    public final TextView reset;
    public final TextView file;

    /**
     * Private and unchecked; bind calls it only once every one of the six TextViews is non-null,
     * and it passes them in declaration order.
     */
    private DialogSubtitleSettingsBinding(LinearLayout rootView, TextView up, TextView down, TextView bigger, TextView smaller, TextView reset, TextView file) {
        this.rootView = rootView;
        this.up = up;
        this.down = down;
        this.bigger = bigger;
        this.smaller = smaller;
        this.reset = reset;
        this.file = file;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogSubtitleSettingsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The root is inflated detached, then added to parent by hand when attachToParent is true.
     * That needs a non-null parent; the one-argument overload passes null with false.
     */
    public static DialogSubtitleSettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_subtitle_settings, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * Order is up, down, bigger, smaller, reset, file. Each id is stored before its lookup, so a
     * null exits with the culprit in id. For example, a missing reset leaves id at R.id.reset, and
     * file is never looked up.
     */
    public static DialogSubtitleSettingsBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.up;
            TextView up = (TextView) ViewLookup.findChildViewById(id, rootView);
            if (up == null) break missingId;

            id = R.id.down;
            TextView down = (TextView) ViewLookup.findChildViewById(id, rootView);
            if (down == null) break missingId;

            id = R.id.bigger;
            TextView bigger = (TextView) ViewLookup.findChildViewById(id, rootView);
            if (bigger == null) break missingId;

            id = R.id.smaller;
            TextView smaller = (TextView) ViewLookup.findChildViewById(id, rootView);
            if (smaller == null) break missingId;

            id = R.id.reset;
            TextView reset = (TextView) ViewLookup.findChildViewById(id, rootView);
            if (reset == null) break missingId;

            id = R.id.file;
            TextView file = (TextView) ViewLookup.findChildViewById(id, rootView);
            if (file == null) break missingId;

            // Reached only with all six views found; rootView must be a LinearLayout for this cast
            // to succeed.
            return new DialogSubtitleSettingsBinding((LinearLayout) rootView, up, down, bigger, smaller, reset, file);
        }
        // The message names the failed id by its resource name; the following null return runs
        // only if Assertions.fail returns.
        Assertions.fail("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        return null;
    }
}
