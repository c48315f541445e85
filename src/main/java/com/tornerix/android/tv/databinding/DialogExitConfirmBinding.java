/*
 * Inflates or binds the dialog_exit_confirm layout and keeps typed references to its title, its
 * message and the two text views named negative and positive. Both inflate overloads end in bind.
 * bind looks up the four ids in order and builds the binding only if all are present. Otherwise it
 * passes the first missing id's resource name to Assertions.fail.
 */
package com.tornerix.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import com.google.android.material.textview.MaterialTextView;

import org.eldertv.tv.R;

import unnamed.Assertions;
import unnamed.ViewBinding;
import unnamed.ViewLookup;

/** Typed references to the views of R.layout.dialog_exit_confirm. */
public final class DialogExitConfirmBinding implements ViewBinding {
    private final LinearLayoutCompat rootView;
    public final MaterialTextView title;
    public final MaterialTextView message;
    public final MaterialTextView negative;
    public final MaterialTextView positive;

    private DialogExitConfirmBinding(LinearLayoutCompat rootView, MaterialTextView title, MaterialTextView message, MaterialTextView negative, MaterialTextView positive) {
        this.rootView = rootView;
        this.title = title;
        this.message = message;
        this.negative = negative;
        this.positive = positive;
    }

    @Override
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    public static DialogExitConfirmBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogExitConfirmBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attachToRoot false gives the root layout params based on the
        // parent, while the returned view stays the dialog's own root. parent must be non-null
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_exit_confirm, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static DialogExitConfirmBinding bind(View rootView) {
        int id;
        // id always holds the id of the lookup just made, so a break names that view. For example,
        // if message is missing, title was found, the break follows the second lookup, and
        // negative and positive are never searched.
        missingId: {
            id = R.id.title;
            MaterialTextView title = (MaterialTextView) ViewLookup.findChildViewById(id, rootView);
            if (title == null) break missingId;

            id = R.id.message;
            MaterialTextView message = (MaterialTextView) ViewLookup.findChildViewById(id, rootView);
            if (message == null) break missingId;

            id = R.id.negative;
            MaterialTextView negative = (MaterialTextView) ViewLookup.findChildViewById(id, rootView);
            if (negative == null) break missingId;

            id = R.id.positive;
            MaterialTextView positive = (MaterialTextView) ViewLookup.findChildViewById(id, rootView);
            if (positive == null) break missingId;

            // A root that is not a LinearLayoutCompat throws ClassCastException here, after all
            // four lookups have succeeded.
            return new DialogExitConfirmBinding((LinearLayoutCompat) rootView, title, message, negative, positive);
        }
        Assertions.fail("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        return null;
    }
}
