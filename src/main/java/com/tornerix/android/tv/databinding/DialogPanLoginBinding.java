/*
 * Binds the dialog_pan_login layout: a LinearLayout root with a title, a qr image, a hint and a
 * status. Only a parentless inflate is offered, and it hands the inflated root straight to bind.
 * bind checks the four ids in order and passes the first missing one to Assertions.fail.
 */
package com.tornerix.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.eldertv.tv.R;

import unnamed.Assertions;
import unnamed.ViewBinding;
import unnamed.ViewLookup;

/** Typed references to the views of R.layout.dialog_pan_login. */
public final class DialogPanLoginBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView title;
    public final ImageView qr;
    public final TextView hint;
    public final TextView status;

    private DialogPanLoginBinding(LinearLayout rootView, TextView title, ImageView qr, TextView hint, TextView status) {
        this.rootView = rootView;
        this.title = title;
        this.qr = qr;
        this.hint = hint;
        this.status = status;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogPanLoginBinding inflate(LayoutInflater inflater) {
        // With a null parent and no attach flag, the root gets no container layout params and is
        // returned detached.
        return bind(inflater.inflate(R.layout.dialog_pan_login, null, false));
    }

    public static DialogPanLoginBinding bind(View rootView) {
        int id;
        // Because id is reassigned before each lookup, a break leaves it on the first missing
        // view. For example, a missing qr image stops the lookups before hint and status.
        missingId: {
            id = R.id.title;
            TextView title = (TextView) ViewLookup.findChildViewById(id, rootView);
            if (title == null) break missingId;

            id = R.id.qr;
            ImageView qr = (ImageView) ViewLookup.findChildViewById(id, rootView);
            if (qr == null) break missingId;

            id = R.id.hint;
            TextView hint = (TextView) ViewLookup.findChildViewById(id, rootView);
            if (hint == null) break missingId;

            id = R.id.status;
            TextView status = (TextView) ViewLookup.findChildViewById(id, rootView);
            if (status == null) break missingId;

            // The root is cast to LinearLayout only once all four views are found.
            return new DialogPanLoginBinding((LinearLayout) rootView, title, qr, hint, status);
        }
        Assertions.fail("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        return null;
    }
}
