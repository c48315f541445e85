package com.tornerix.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.eldertv.tv.R;

import unnamed.Assertions;
import unnamed.ViewBinding;
import unnamed.ViewLookup;

/** Typed references to the views of R.layout.activity_video. */
public final class ActivityVideoBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView name;
    public final TextView info;
    public final TextView content;
    public final LinearLayout flag;
    public final RecyclerView episode;

    private ActivityVideoBinding(LinearLayout rootView, TextView name, TextView info, TextView content, LinearLayout flag, RecyclerView episode) {
        this.rootView = rootView;
        this.name = name;
        this.info = info;
        this.content = content;
        this.flag = flag;
        this.episode = episode;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityVideoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityVideoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_video, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static ActivityVideoBinding bind(View rootView) {
        int id;
        missingId: {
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

            return new ActivityVideoBinding((LinearLayout) rootView, name, info, content, flag, episode);
        }
        Assertions.fail("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        return null;
    }
}
