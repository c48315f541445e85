/*
 * Wraps the adapter_filter layout, whose LinearLayout root is the only view bound, so inflate and
 * bind need no child lookups.
 */
package com.tornerix.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.eldertv.tv.R;

import unnamed.ViewBinding;

/** Typed reference to the root of R.layout.adapter_filter. */
public final class AdapterFilterBinding implements ViewBinding {
    private final LinearLayout rootView;

    private AdapterFilterBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static AdapterFilterBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AdapterFilterBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent may be null only when attachToParent is false, since addView is called on it
        // otherwise.
        View root = inflater.inflate(R.layout.adapter_filter, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static AdapterFilterBinding bind(View rootView) {
        // Casting null succeeds in Java, so this explicit check is what keeps a null root out of
        // the binding. A root of another type fails at the cast instead.
        if (rootView == null) throw new NullPointerException("rootView");
        return new AdapterFilterBinding((LinearLayout) rootView);
    }
}
