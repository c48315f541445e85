/*
 * Holds the frame root of the adapter_episode layout and its one text view. Both inflate overloads
 * end in bind, which requires the view with id text under the root.
 */
package com.tornerix.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.eldertv.tv.R;

import unnamed.Assertions;
import unnamed.ViewBinding;
import unnamed.ViewLookup;

/** Typed references to the views of R.layout.adapter_episode. */
public final class AdapterEpisodeBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final TextView text;

    private AdapterEpisodeBinding(FrameLayout rootView, TextView text) {
        this.rootView = rootView;
        this.text = text;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static AdapterEpisodeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AdapterEpisodeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params, and attaching is done by hand so bind gets
        // the item root rather than the parent. parent must be non-null when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.adapter_episode, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static AdapterEpisodeBinding bind(View rootView) {
        int id;
        // With a single lookup, the label block only decides between building the binding and
        // reporting R.id.text as missing.
        missingId: {
            id = R.id.text;
            TextView text = (TextView) ViewLookup.findChildViewById(id, rootView);
            if (text == null) break missingId;

            return new AdapterEpisodeBinding((FrameLayout) rootView, text);
        }
        Assertions.fail("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        return null;
    }
}
