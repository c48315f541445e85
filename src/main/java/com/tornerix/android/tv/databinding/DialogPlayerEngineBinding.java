/*
 * Inflates or binds the dialog_player_engine layout and keeps typed references to a hint and the
 * three text views exo, ijk and mpv under a LinearLayout root. Both inflate overloads end in bind.
 * bind looks the four ids up in that order and builds the binding only when every one is found.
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

/** Typed references to the views of R.layout.dialog_player_engine. */
public final class DialogPlayerEngineBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final MaterialTextView hint;
    public final MaterialTextView exo;
    public final MaterialTextView ijk;
    public final MaterialTextView mpv;

    private DialogPlayerEngineBinding(LinearLayout rootView, MaterialTextView hint, MaterialTextView exo, MaterialTextView ijk, MaterialTextView mpv) {
        this.rootView = rootView;
        this.hint = hint;
        this.exo = exo;
        this.ijk = ijk;
        this.mpv = mpv;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogPlayerEngineBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogPlayerEngineBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attachToRoot false lets it shape layout params while the
        // inflated root is what bind receives. A true attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_player_engine, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static DialogPlayerEngineBinding bind(View rootView) {
        int id;
        // Because id is updated before each lookup, a break reports the first absent view. For
        // example, when ijk is missing, hint and exo were found and mpv is never looked up.
        missingId: {
            id = R.id.hint;
            MaterialTextView hint = (MaterialTextView) ViewLookup.findChildViewById(id, rootView);
            if (hint == null) break missingId;

            id = R.id.exo;
            MaterialTextView exo = (MaterialTextView) ViewLookup.findChildViewById(id, rootView);
            if (exo == null) break missingId;

            id = R.id.ijk;
            MaterialTextView ijk = (MaterialTextView) ViewLookup.findChildViewById(id, rootView);
            if (ijk == null) break missingId;

            id = R.id.mpv;
            MaterialTextView mpv = (MaterialTextView) ViewLookup.findChildViewById(id, rootView);
            if (mpv == null) break missingId;

            // The root is cast to LinearLayout only here, so a layout with another root type
            // throws ClassCastException after the lookups pass.
            return new DialogPlayerEngineBinding((LinearLayout) rootView, hint, exo, ijk, mpv);
        }
        Assertions.fail("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        return null;
    }
}
