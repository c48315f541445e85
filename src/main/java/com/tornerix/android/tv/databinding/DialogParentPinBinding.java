/*
 * Inflates or binds the dialog_parent_pin layout and keeps typed references to five text views
 * under a LinearLayout root: prompt, input, codeShow, error and done. Both inflate overloads end
 * in bind. bind resolves the five ids in that order and builds the binding only if all exist.
 * Otherwise it passes the first missing id's resource name to Assertions.fail.
 */
package com.tornerix.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.material.textview.MaterialTextView;

import org.eldertv.tv.R;

import unnamed.Assertions;
import unnamed.ViewBinding;
import unnamed.ViewLookup;

/** Typed references to the views of R.layout.dialog_parent_pin. */
public final class DialogParentPinBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final MaterialTextView prompt;
    public final MaterialTextView input;
    public final MaterialTextView codeShow;
    public final MaterialTextView error;
    public final MaterialTextView done;

    private DialogParentPinBinding(LinearLayout rootView, MaterialTextView prompt, MaterialTextView input, MaterialTextView codeShow, MaterialTextView error, MaterialTextView done) {
        this.rootView = rootView;
        this.prompt = prompt;
        this.input = input;
        this.codeShow = codeShow;
        this.error = error;
        this.done = done;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogParentPinBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogParentPinBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only, and attaching is a separate addView call. That
        // keeps the binding rooted at the dialog's own view, and it requires a non-null parent
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_parent_pin, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static DialogParentPinBinding bind(View rootView) {
        int id;
        // id is set before each lookup, so a break leaves it on the first view not found. For
        // example, if codeShow is missing, prompt and input were found, and error and done are
        // skipped.
        missingId: {
            id = R.id.prompt;
            MaterialTextView prompt = (MaterialTextView) ViewLookup.findChildViewById(id, rootView);
            if (prompt == null) break missingId;

            id = R.id.input;
            MaterialTextView input = (MaterialTextView) ViewLookup.findChildViewById(id, rootView);
            if (input == null) break missingId;

            id = R.id.codeShow;
            MaterialTextView codeShow = (MaterialTextView) ViewLookup.findChildViewById(id, rootView);
            if (codeShow == null) break missingId;

            id = R.id.error;
            MaterialTextView error = (MaterialTextView) ViewLookup.findChildViewById(id, rootView);
            if (error == null) break missingId;

            id = R.id.done;
            MaterialTextView done = (MaterialTextView) ViewLookup.findChildViewById(id, rootView);
            if (done == null) break missingId;

            // The LinearLayout cast happens only after all five lookups succeed, so a different
            // root type throws ClassCastException here.
            return new DialogParentPinBinding((LinearLayout) rootView, prompt, input, codeShow, error, done);
        }
        Assertions.fail("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        return null;
    }
}
