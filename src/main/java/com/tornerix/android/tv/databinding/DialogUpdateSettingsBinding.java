/*
 * Binds the update settings dialog: a LinearLayout root holding an update-path row and its
 * MaterialTextView. inflate builds the tree and hands it to bind. bind looks up both children and
 * constructs the binding only if both exist.
 */
package com.tornerix.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import com.google.android.material.textview.MaterialTextView;

import org.eldertv.tv.R;

import unnamed.Assertions;
import unnamed.ViewBinding;
import unnamed.ViewLookup;

/** Typed references to the views of R.layout.dialog_update_settings. */
public final class DialogUpdateSettingsBinding implements ViewBinding {
    /**
     * The root is a plain LinearLayout while the row inside it is a LinearLayoutCompat; the casts
     * in bind depend on that exact mix.
     */
    private final LinearLayout rootView;
    public final LinearLayoutCompat updatePathRow;
    public final MaterialTextView updatePath;

    private DialogUpdateSettingsBinding(LinearLayout rootView, LinearLayoutCompat updatePathRow, MaterialTextView updatePath) {
        this.rootView = rootView;
        this.updatePathRow = updatePathRow;
        this.updatePath = updatePath;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogUpdateSettingsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogUpdateSettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_update_settings, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * updatePathRow is looked up first, then updatePath. If the row is missing, id stays at
     * R.id.updatePathRow, and updatePath is not searched.
     */
    public static DialogUpdateSettingsBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.updatePathRow;
            LinearLayoutCompat updatePathRow = (LinearLayoutCompat) ViewLookup.findChildViewById(id, rootView);
            if (updatePathRow == null) break missingId;

            id = R.id.updatePath;
            MaterialTextView updatePath = (MaterialTextView) ViewLookup.findChildViewById(id, rootView);
            if (updatePath == null) break missingId;

            // Both children were found; a root that is not a LinearLayout makes this cast throw
            // ClassCastException.
            return new DialogUpdateSettingsBinding((LinearLayout) rootView, updatePathRow, updatePath);
        }
        // The message uses the resource name of whichever id failed; null is returned only if
        // Assertions.fail returns.
        Assertions.fail("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        return null;
    }
}
