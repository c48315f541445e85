/*
 * Binds the VOD list fragment's FrameLayout root and three children: a SwipeRefreshLayout, a
 * leanback VerticalGridView and a ProgressLayout. inflate builds the tree and hands it to bind.
 * bind checks and casts the root, and the constructor then resolves the children.
 */
package com.tornerix.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.leanback.widget.VerticalGridView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.eldertv.tv.R;

import unnamed.ProgressLayout;
import unnamed.ViewBinding;
import unnamed.ViewLookup;

/** Typed references to the views of R.layout.fragment_vod_list. */
public final class FragmentVodListBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final SwipeRefreshLayout swipeLayout;
    public final VerticalGridView recycler;
    public final ProgressLayout progressLayout;

    /**
     * Lookups happen here through requireChildViewById, in field order; any check for a missing
     * view is left to that helper.
     */
    private FragmentVodListBinding(FrameLayout rootView) {
        this.rootView = rootView;
        swipeLayout = ViewLookup.requireChildViewById(R.id.swipeLayout, rootView);
        recycler = ViewLookup.requireChildViewById(R.id.recycler, rootView);
        progressLayout = ViewLookup.requireChildViewById(R.id.progressLayout, rootView);
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * This is the only inflate overload, so the caller always supplies a parent and the flag. A
     * true flag needs a non-null parent for the manual addView.
     */
    public static FragmentVodListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_vod_list, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static FragmentVodListBinding bind(View rootView) {
        // A null root fails here with a message naming rootView. A non-FrameLayout root then fails
        // at the cast.
        if (rootView == null) throw new NullPointerException("rootView");
        return new FragmentVodListBinding((FrameLayout) rootView);
    }
}
