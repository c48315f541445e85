/*
 * Holds typed references to the surface and the state text of the cast layout. inflate() builds
 * the layout and passes its root to bind(), which looks up each required view by id and stops at
 * the first one it cannot find. The binding is made only when every view is found.
 */
package com.tornerix.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.eldertv.tv.R;

import unnamed.Assertions;
import unnamed.ViewBinding;
import unnamed.ViewLookup;

/** Typed references to the views of R.layout.activity_cast. */
public final class ActivityCastBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final SurfaceView surface;
    public final TextView state;

    private ActivityCastBinding(FrameLayout rootView, SurfaceView surface, TextView state) {
        this.rootView = rootView;
        this.surface = surface;
        this.state = state;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityCastBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityCastBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false so that the layout's own root comes back, not the
        // parent, and bind() is given that root; it is added to the parent only on request.
        View root = inflater.inflate(R.layout.activity_cast, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static ActivityCastBinding bind(View rootView) {
        int id;
        // The labeled block lets any failed lookup jump past the return with id still holding the
        // id that failed, so the message names that view.
        missingId: {
            id = R.id.surface;
            SurfaceView surface = (SurfaceView) ViewLookup.findChildViewById(id, rootView);
            if (surface == null) break missingId;

            id = R.id.state;
            TextView state = (TextView) ViewLookup.findChildViewById(id, rootView);
            if (state == null) break missingId;

            return new ActivityCastBinding((FrameLayout) rootView, surface, state);
        }
        // getResourceName gives the full name of the failing id in package:type/entry form.
        Assertions.fail("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        return null;
    }
}
