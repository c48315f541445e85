/*
 * Binds the activity_video layout: a frame root with detail text views, the episode list, the
 * video frame with its surface and subtitle view, and two nested bindings for the control bar and
 * the OSD. Both inflate overloads end in bind, which checks nine ids in order and reports the
 * first missing one through Assertions.fail. The constructor then resolves the two nested roots
 * itself with findViewById, so they are outside bind's missing-view check.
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

import unnamed.AdjustableSubtitleView;
import unnamed.Assertions;
import unnamed.ViewBinding;
import unnamed.ViewLookup;

/** Typed references to the views of R.layout.activity_video. */
public final class ActivityVideoBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final LinearLayout detail;
    public final TextView name;
    public final TextView info;
    public final TextView content;
    public final LinearLayout flag;
    public final RecyclerView episode;
    public final FrameLayout video;
    public final SurfaceView surface;
    public final AdjustableSubtitleView subtitles;
    /** The player's controls: the bar with the state line. */
    public final ViewControlBinding widget;
    /**
     * This is built from the view with id osd inside the constructor, not taken as a parameter. It
     * exists only once construction finishes, and bind never verifies that view.
     */
    public final ViewOsdBinding osd;

    private ActivityVideoBinding(FrameLayout rootView, LinearLayout detail, TextView name, TextView info, TextView content, LinearLayout flag, RecyclerView episode, FrameLayout video, SurfaceView surface, AdjustableSubtitleView subtitles) {
        this.rootView = rootView;
        this.detail = detail;
        this.name = name;
        this.info = info;
        this.content = content;
        this.flag = flag;
        this.episode = episode;
        this.video = video;
        this.surface = surface;
        this.subtitles = subtitles;
        // Both nested roots come from a plain findViewById over the whole tree, and the result
        // goes to the nested bind with no null check here. The control binding is taken from the
        // view with id top; there is no view id named widget.
        this.widget = ViewControlBinding.bind(rootView.findViewById(R.id.top));
        this.osd = ViewOsdBinding.bind(rootView.findViewById(R.id.osd));
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityVideoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityVideoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching keeps the binding's root as the layout's own frame, while a
        // non-null parent still supplies layout params. parent must be non-null if attachToParent
        // is true.
        View root = inflater.inflate(R.layout.activity_video, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static ActivityVideoBinding bind(View rootView) {
        int id;
        // Checks run in field order, from detail through subtitles. id keeps the last id tried, so
        // the failure message names the first view found missing, and later views are not looked
        // up.
        missingId: {
            id = R.id.detail;
            LinearLayout detail = (LinearLayout) ViewLookup.findChildViewById(id, rootView);
            if (detail == null) break missingId;

            id = R.id.name;
            TextView name = (TextView) ViewLookup.findChildViewById(id, rootView);
            if (name == null) break missingId;

            id = R.id.info;
            TextView info = (TextView) ViewLookup.findChildViewById(id, rootView);
            if (info == null) break missingId;

            id = R.id.content;
            TextView content = (TextView) ViewLookup.findChildViewById(id, rootView);
            if (content == null) break missingId;

            id = R.id.flag;
            LinearLayout flag = (LinearLayout) ViewLookup.findChildViewById(id, rootView);
            if (flag == null) break missingId;

            id = R.id.episode;
            RecyclerView episode = (RecyclerView) ViewLookup.findChildViewById(id, rootView);
            if (episode == null) break missingId;

            id = R.id.video;
            FrameLayout video = (FrameLayout) ViewLookup.findChildViewById(id, rootView);
            if (video == null) break missingId;

            id = R.id.surface;
            SurfaceView surface = (SurfaceView) ViewLookup.findChildViewById(id, rootView);
            if (surface == null) break missingId;

            id = R.id.subtitles;
            AdjustableSubtitleView subtitles = (AdjustableSubtitleView) ViewLookup.findChildViewById(id, rootView);
            if (subtitles == null) break missingId;

            // The root is cast only here, after all nine lookups succeed. A layout whose root is
            // not a FrameLayout throws ClassCastException instead of reaching Assertions.fail.
            return new ActivityVideoBinding((FrameLayout) rootView, detail, name, info, content, flag, episode, video, surface, subtitles);
        }
        Assertions.fail("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        return null;
    }
}
