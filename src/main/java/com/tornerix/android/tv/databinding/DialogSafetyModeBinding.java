/*
 * Binds the safety-mode dialog: a LinearLayoutCompat root with a message and three option text
 * views. inflate builds the tree and hands it to bind. bind finds the four children by id and
 * returns a binding only when all of them are present.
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

/** Typed references to the views of R.layout.dialog_safety_mode. */
public final class DialogSafetyModeBinding implements ViewBinding {
    /**
     * Typed as LinearLayoutCompat, not LinearLayout, so getRoot and the cast in bind both depend
     * on the layout's root being that class.
     */
    private final LinearLayoutCompat rootView;
    public final MaterialTextView message;
    public final MaterialTextView optionOn;
    public final MaterialTextView optionOff;
    public final MaterialTextView optionTrust;

    private DialogSafetyModeBinding(LinearLayoutCompat rootView, MaterialTextView message, MaterialTextView optionOn, MaterialTextView optionOff, MaterialTextView optionTrust) {
        this.rootView = rootView;
        this.message = message;
        this.optionOn = optionOn;
        this.optionOff = optionOff;
        this.optionTrust = optionTrust;
    }

    @Override
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    public static DialogSafetyModeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToParent false so that parent only supplies layout params, then adds the
     * root by hand if asked. A true flag with a null parent is not allowed.
     */
    public static DialogSafetyModeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_safety_mode, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * Lookups run in the order message, optionOn, optionOff, optionTrust, and the first null stops
     * the rest. For example, a missing optionOff leaves id set to R.id.optionOff, and optionTrust
     * is never looked up.
     */
    public static DialogSafetyModeBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.message;
            MaterialTextView message = (MaterialTextView) ViewLookup.findChildViewById(id, rootView);
            if (message == null) break missingId;

            id = R.id.optionOn;
            MaterialTextView optionOn = (MaterialTextView) ViewLookup.findChildViewById(id, rootView);
            if (optionOn == null) break missingId;

            id = R.id.optionOff;
            MaterialTextView optionOff = (MaterialTextView) ViewLookup.findChildViewById(id, rootView);
            if (optionOff == null) break missingId;

            id = R.id.optionTrust;
            MaterialTextView optionTrust = (MaterialTextView) ViewLookup.findChildViewById(id, rootView);
            if (optionTrust == null) break missingId;

            // All four children were found; the root must be a LinearLayoutCompat, or the cast
            // throws ClassCastException.
            return new DialogSafetyModeBinding((LinearLayoutCompat) rootView, message, optionOn, optionOff, optionTrust);
        }
        // The message carries the resource name of the id that broke out; null is returned only if
        // Assertions.fail returns.
        Assertions.fail("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        return null;
    }
}
