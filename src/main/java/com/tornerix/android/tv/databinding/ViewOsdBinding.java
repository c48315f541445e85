/*
 * Binds the on-screen display layout: a FrameLayout root with four TextViews and a ProgressBar.
 * inflate creates the tree and passes it to bind. bind resolves the five children by id in a fixed
 * order and builds the binding only if all are present. Callers then read the public fields.
 */
package com.tornerix.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.eldertv.tv.R;

import unnamed.Assertions;
import unnamed.ViewBinding;
import unnamed.ViewLookup;

/** Typed references to the views of R.layout.view_osd. */
public final class ViewOsdBinding implements ViewBinding {
    /**
     * Typed as FrameLayout, so getRoot and the cast in bind require that the layout's root really
     * is a FrameLayout.
     */
    private final FrameLayout rootView;
    public final TextView osdTitle;
    public final TextView osdTop;
    public final TextView osdInfo;
    public final TextView osdBottom;
    public final ProgressBar osdProgress;

    private ViewOsdBinding(FrameLayout rootView, TextView osdTitle, TextView osdTop, TextView osdInfo, TextView osdBottom, ProgressBar osdProgress) {
        this.rootView = rootView;
        this.osdTitle = osdTitle;
        this.osdTop = osdTop;
        this.osdInfo = osdInfo;
        this.osdBottom = osdBottom;
        this.osdProgress = osdProgress;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ViewOsdBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The root is inflated unattached, so parent only contributes layout params, and is then added
     * by hand when attachToParent is true. parent must not be null in that case.
     */
    public static ViewOsdBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_osd, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * Order is osdTitle, osdTop, osdInfo, osdBottom, osdProgress, with id updated before each
     * lookup. If osdInfo is absent, the block exits with id set to R.id.osdInfo, and the last two
     * are never looked up.
     */
    public static ViewOsdBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.osdTitle;
            TextView osdTitle = (TextView) ViewLookup.findChildViewById(id, rootView);
            if (osdTitle == null) break missingId;

            id = R.id.osdTop;
            TextView osdTop = (TextView) ViewLookup.findChildViewById(id, rootView);
            if (osdTop == null) break missingId;

            id = R.id.osdInfo;
            TextView osdInfo = (TextView) ViewLookup.findChildViewById(id, rootView);
            if (osdInfo == null) break missingId;

            id = R.id.osdBottom;
            TextView osdBottom = (TextView) ViewLookup.findChildViewById(id, rootView);
            if (osdBottom == null) break missingId;

            id = R.id.osdProgress;
            ProgressBar osdProgress = (ProgressBar) ViewLookup.findChildViewById(id, rootView);
            if (osdProgress == null) break missingId;

            // All five children exist here; the cast throws ClassCastException if the root is not
            // a FrameLayout.
            return new ViewOsdBinding((FrameLayout) rootView, osdTitle, osdTop, osdInfo, osdBottom, osdProgress);
        }
        // The message names the failed id through getResourceName; the null return runs only if
        // Assertions.fail returns.
        Assertions.fail("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        return null;
    }
}
