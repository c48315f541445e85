/*
 * Binds the site-health dialog: a LinearLayout root holding four MaterialButtons. inflate creates
 * the tree and passes it to bind. bind resolves the buttons by id in a fixed order and constructs
 * the binding only when all four exist.
 */
package com.tornerix.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;

import org.eldertv.tv.R;

import unnamed.Assertions;
import unnamed.ViewBinding;
import unnamed.ViewLookup;

/** Typed references to the views of R.layout.dialog_site_health. */
public final class DialogSiteHealthBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final MaterialButton healthSort;
    public final MaterialButton dialogSort;
    public final MaterialButton negative;
    public final MaterialButton positive;

    /**
     * Private and unchecked: bind is the sole caller, and it guarantees none of the four buttons
     * is null.
     */
    private DialogSiteHealthBinding(LinearLayout rootView, MaterialButton healthSort, MaterialButton dialogSort, MaterialButton negative, MaterialButton positive) {
        this.rootView = rootView;
        this.healthSort = healthSort;
        this.dialogSort = dialogSort;
        this.negative = negative;
        this.positive = positive;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogSiteHealthBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent is never passed to the inflater; the root is added to parent by hand instead,
     * so parent must be non-null whenever the flag is true.
     */
    public static DialogSiteHealthBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_site_health, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * Order is healthSort, dialogSort, negative, positive. The first null leaves id naming that
     * button and skips the rest. A missing negative, for example, means positive is never
     * searched.
     */
    public static DialogSiteHealthBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.healthSort;
            MaterialButton healthSort = (MaterialButton) ViewLookup.findChildViewById(id, rootView);
            if (healthSort == null) break missingId;

            id = R.id.dialogSort;
            MaterialButton dialogSort = (MaterialButton) ViewLookup.findChildViewById(id, rootView);
            if (dialogSort == null) break missingId;

            id = R.id.negative;
            MaterialButton negative = (MaterialButton) ViewLookup.findChildViewById(id, rootView);
            if (negative == null) break missingId;

            id = R.id.positive;
            MaterialButton positive = (MaterialButton) ViewLookup.findChildViewById(id, rootView);
            if (positive == null) break missingId;

            // Reached only with all four buttons found. The cast requires a LinearLayout root, or
            // it throws ClassCastException.
            return new DialogSiteHealthBinding((LinearLayout) rootView, healthSort, dialogSort, negative, positive);
        }
        // The message ends with the full resource name of the failed id; the null return happens
        // only if Assertions.fail returns.
        Assertions.fail("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        return null;
    }
}
