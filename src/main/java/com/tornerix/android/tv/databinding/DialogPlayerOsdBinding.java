/*
 * Binds the dialog_player_osd layout: a LinearLayout root holding a RecyclerView and a close text
 * view. Both inflate overloads end in bind, which requires both ids and otherwise passes the first
 * missing id's resource name to Assertions.fail.
 */
package com.tornerix.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.textview.MaterialTextView;

import org.eldertv.tv.R;

import unnamed.Assertions;
import unnamed.ViewBinding;
import unnamed.ViewLookup;

/** Typed references to the views of R.layout.dialog_player_osd. */
public final class DialogPlayerOsdBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final RecyclerView recycler;
    public final MaterialTextView close;

    private DialogPlayerOsdBinding(LinearLayout rootView, RecyclerView recycler, MaterialTextView close) {
        this.rootView = rootView;
        this.recycler = recycler;
        this.close = close;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogPlayerOsdBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogPlayerOsdBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent only provides layout params here, and attaching is done by hand. That keeps
        // the binding's root the dialog view, and it requires a non-null parent when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_player_osd, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static DialogPlayerOsdBinding bind(View rootView) {
        int id;
        // recycler is looked up first, so if both views are missing the message names recycler,
        // and close is never searched.
        missingId: {
            id = R.id.recycler;
            RecyclerView recycler = (RecyclerView) ViewLookup.findChildViewById(id, rootView);
            if (recycler == null) break missingId;

            id = R.id.close;
            MaterialTextView close = (MaterialTextView) ViewLookup.findChildViewById(id, rootView);
            if (close == null) break missingId;

            // The root is cast to LinearLayout only after both lookups succeed.
            return new DialogPlayerOsdBinding((LinearLayout) rootView, recycler, close);
        }
        Assertions.fail("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        return null;
    }
}
