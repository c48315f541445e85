/*
 * Holds typed references to the live screen's views: a video surface, a panel with a group list
 * and a channel list, and an info text. inflate() builds the layout and hands its root to bind(),
 * which looks up the five views one by one and builds the binding only when all of them are found.
 * Callers reach the views through these public final fields and the root through getRoot().
 */
package com.tornerix.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.eldertv.tv.R;

import unnamed.Assertions;
import unnamed.ViewBinding;
import unnamed.ViewLookup;

/** Typed references to the views of R.layout.activity_live. */
public final class ActivityLiveBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final SurfaceView surface;
    public final LinearLayout panel;
    public final RecyclerView group;
    public final RecyclerView channel;
    public final TextView info;

    private ActivityLiveBinding(FrameLayout rootView, SurfaceView surface, LinearLayout panel, RecyclerView group, RecyclerView channel, TextView info) {
        this.rootView = rootView;
        this.surface = surface;
        this.panel = panel;
        this.group = group;
        this.channel = channel;
        this.info = info;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityLiveBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityLiveBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here; attaching is done by hand so that bind()
        // gets the inflated root and not the parent.
        View root = inflater.inflate(R.layout.activity_live, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static ActivityLiveBinding bind(View rootView) {
        int id;
        // Lookups run in field order; the first null breaks out of the block with id set to the
        // missing view's id. For example, if channel is absent, surface, panel and group are found
        // first and the message names R.id.channel.
        missingId: {
            id = R.id.surface;
            SurfaceView surface = (SurfaceView) ViewLookup.findChildViewById(id, rootView);
            if (surface == null) break missingId;

            id = R.id.panel;
            LinearLayout panel = (LinearLayout) ViewLookup.findChildViewById(id, rootView);
            if (panel == null) break missingId;

            id = R.id.group;
            RecyclerView group = (RecyclerView) ViewLookup.findChildViewById(id, rootView);
            if (group == null) break missingId;

            id = R.id.channel;
            RecyclerView channel = (RecyclerView) ViewLookup.findChildViewById(id, rootView);
            if (channel == null) break missingId;

            id = R.id.info;
            TextView info = (TextView) ViewLookup.findChildViewById(id, rootView);
            if (info == null) break missingId;

            // The root must be a FrameLayout, or this cast fails; all five views are non-null by
            // this point.
            return new ActivityLiveBinding((FrameLayout) rootView, surface, panel, group, channel, info);
        }
        // The resource name of the id that failed goes into the message.
        Assertions.fail("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        return null;
    }
}
