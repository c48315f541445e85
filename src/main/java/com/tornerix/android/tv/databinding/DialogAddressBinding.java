/*
 * Inflates dialog_address with no parent and binds its frame root and the EditText with id text.
 * The lookup is done inline, so there is no separate bind and no overload that takes a parent.
 */
package com.tornerix.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import org.eldertv.tv.R;

import unnamed.Assertions;
import unnamed.ViewBinding;
import unnamed.ViewLookup;

/** Typed references to the views of R.layout.dialog_address. */
public final class DialogAddressBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final EditText text;

    private DialogAddressBinding(FrameLayout rootView, EditText text) {
        this.rootView = rootView;
        this.text = text;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static DialogAddressBinding inflate(LayoutInflater inflater) {
        // A null parent leaves the root without layout params from a container, and nothing is
        // attached.
        View rootView = inflater.inflate(R.layout.dialog_address, null, false);
        EditText text = (EditText) ViewLookup.findChildViewById(R.id.text, rootView);
        // The report names the missing view by the resource name of R.id.text.
        if (text == null) Assertions.fail("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.text)));
        return new DialogAddressBinding((FrameLayout) rootView, text);
    }
}
