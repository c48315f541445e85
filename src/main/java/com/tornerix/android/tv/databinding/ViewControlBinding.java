/*
 * Binds the control bar layout: its LinearLayout root plus three TextViews. inflate builds the
 * tree and hands it to bind. bind resolves the three TextViews by id. The root doubles as the top
 * field, so the binding holds four public views but looks up only three.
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

/** Typed references to the views of R.layout.view_control. */
public final class ViewControlBinding implements ViewBinding {
    private final LinearLayout rootView;
    /** The bar itself, which shows while the controls do. */
    public final LinearLayout top;
    public final TextView state;
    public final TextView subtitle;
    public final TextView subtitleStyle;

    /**
     * There is no top parameter, because top is derived from rootView rather than looked up.
     */
    private ViewControlBinding(LinearLayout rootView, TextView state, TextView subtitle, TextView subtitleStyle) {
        this.rootView = rootView;
        // top and getRoot() return the same object, so a change made through either one, such as
        // visibility, shows on both.
        this.top = rootView;
        this.state = state;
        this.subtitle = subtitle;
        this.subtitleStyle = subtitleStyle;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ViewControlBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ViewControlBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_control, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * Only state, subtitle and subtitleStyle are searched, in that order. A missing subtitle, for
     * example, leaves id at R.id.subtitle, and subtitleStyle is skipped.
     */
    public static ViewControlBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.state;
            TextView state = (TextView) ViewLookup.findChildViewById(id, rootView);
            if (state == null) break missingId;

            id = R.id.subtitle;
            TextView subtitle = (TextView) ViewLookup.findChildViewById(id, rootView);
            if (subtitle == null) break missingId;

            id = R.id.subtitleStyle;
            TextView subtitleStyle = (TextView) ViewLookup.findChildViewById(id, rootView);
            if (subtitleStyle == null) break missingId;

            // The root must be a LinearLayout, since both top and getRoot expose it with that
            // type; otherwise the cast throws ClassCastException.
            return new ViewControlBinding((LinearLayout) rootView, state, subtitle, subtitleStyle);
        }
        // The message carries the resource name of the missing id; null comes back only if
        // Assertions.fail returns.
        Assertions.fail("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        return null;
    }
}
