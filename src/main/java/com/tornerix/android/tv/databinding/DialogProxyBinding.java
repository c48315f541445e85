/*
 * Holds typed references to the proxy dialog's LinearLayout root and its ten child views, which
 * callers read directly from the public final fields. Both inflate overloads build the view tree
 * and pass it to bind. bind looks up each child by id in a fixed order and constructs the binding
 * only when every lookup has succeeded. After construction nothing is looked up again, so the
 * fields stay tied to that one inflated tree.
 */
package com.tornerix.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;

import org.eldertv.tv.R;

import unnamed.Assertions;
import unnamed.ViewBinding;
import unnamed.ViewLookup;

/** Typed references to the views of R.layout.dialog_proxy. */
public final class DialogProxyBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot, which returns it with its LinearLayout type.
     */
    private final LinearLayout rootView;
    public final TextInputEditText defaultUrl;
    public final MaterialButtonToggleGroup modeGroup;
    public final MaterialButton textMode;
    public final MaterialButton uiMode;
    public final EditText text;
    public final LinearLayout rules;
    public final MaterialTextView message;
    public final MaterialButton add;
    public final MaterialButton negative;
    public final MaterialButton positive;

    /**
     * Private, so bind is the only way to create a binding. It stores the references without
     * checks because bind has already rejected every null lookup.
     */
    private DialogProxyBinding(LinearLayout rootView, TextInputEditText defaultUrl, MaterialButtonToggleGroup modeGroup, MaterialButton textMode, MaterialButton uiMode, EditText text, LinearLayout rules, MaterialTextView message, MaterialButton add, MaterialButton negative, MaterialButton positive) {
        this.rootView = rootView;
        this.defaultUrl = defaultUrl;
        this.modeGroup = modeGroup;
        this.textMode = textMode;
        this.uiMode = uiMode;
        this.text = text;
        this.rules = rules;
        this.message = message;
        this.add = add;
        this.negative = negative;
        this.positive = positive;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogProxyBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater always gets false, so the root takes layout params from parent without being
     * attached; attaching is then done by hand. parent must be non-null when attachToParent is
     * true. The one-argument overload passes null and false, so nothing is added.
     */
    public static DialogProxyBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_proxy, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * Each step writes its id into id before the lookup, so a null result breaks out of the
     * labeled block with id naming the missing view. For example, if R.id.text is absent, the
     * first four lookups succeed, the fifth breaks out, and the last five are never tried.
     */
    public static DialogProxyBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.defaultUrl;
            TextInputEditText defaultUrl = (TextInputEditText) ViewLookup.findChildViewById(id, rootView);
            if (defaultUrl == null) break missingId;

            id = R.id.modeGroup;
            MaterialButtonToggleGroup modeGroup = (MaterialButtonToggleGroup) ViewLookup.findChildViewById(id, rootView);
            if (modeGroup == null) break missingId;

            id = R.id.textMode;
            MaterialButton textMode = (MaterialButton) ViewLookup.findChildViewById(id, rootView);
            if (textMode == null) break missingId;

            id = R.id.uiMode;
            MaterialButton uiMode = (MaterialButton) ViewLookup.findChildViewById(id, rootView);
            if (uiMode == null) break missingId;

            id = R.id.text;
            EditText text = (EditText) ViewLookup.findChildViewById(id, rootView);
            if (text == null) break missingId;

            id = R.id.rules;
            LinearLayout rules = (LinearLayout) ViewLookup.findChildViewById(id, rootView);
            if (rules == null) break missingId;

            id = R.id.message;
            MaterialTextView message = (MaterialTextView) ViewLookup.findChildViewById(id, rootView);
            if (message == null) break missingId;

            id = R.id.add;
            MaterialButton add = (MaterialButton) ViewLookup.findChildViewById(id, rootView);
            if (add == null) break missingId;

            id = R.id.negative;
            MaterialButton negative = (MaterialButton) ViewLookup.findChildViewById(id, rootView);
            if (negative == null) break missingId;

            id = R.id.positive;
            MaterialButton positive = (MaterialButton) ViewLookup.findChildViewById(id, rootView);
            if (positive == null) break missingId;

            // Reached only when all ten lookups returned non-null. rootView must really be a
            // LinearLayout, or this cast throws ClassCastException.
            return new DialogProxyBinding((LinearLayout) rootView, defaultUrl, modeGroup, textMode, uiMode, text, rules, message, add, negative, positive);
        }
        // getResourceName gives the id's full resource name, so the message names the exact view
        // that broke out. The return null runs only if Assertions.fail returns.
        Assertions.fail("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        return null;
    }
}
