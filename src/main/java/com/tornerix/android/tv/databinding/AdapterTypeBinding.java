/*
 * Wraps the adapter_type layout, whose TextView root is the whole binding. Both inflate overloads
 * end in bind, which does no child lookups.
 */
package com.tornerix.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.eldertv.tv.R;

import unnamed.ViewBinding;

/** Typed reference to the root of R.layout.adapter_type. */
public final class AdapterTypeBinding implements ViewBinding {
    private final TextView rootView;

    private AdapterTypeBinding(TextView rootView) {
        this.rootView = rootView;
    }

    @Override
    public TextView getRoot() {
        return rootView;
    }

    public static AdapterTypeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AdapterTypeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater sees the parent only for layout params, and addView attaches by hand. That
        // call needs a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.adapter_type, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static AdapterTypeBinding bind(View rootView) {
        // A null root is rejected here with a message naming the argument, because the cast below
        // would accept null. Any root that is not a TextView fails on the cast.
        if (rootView == null) throw new NullPointerException("rootView");
        return new AdapterTypeBinding((TextView) rootView);
    }
}
