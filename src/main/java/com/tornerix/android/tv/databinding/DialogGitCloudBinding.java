/*
 * Gives typed access to the dialog_git_cloud layout under a LinearLayout root: account and status
 * text, the files container, and the accountEdit and sync buttons. Both inflate overloads delegate
 * to bind. bind resolves the five ids in a fixed order and either builds the binding or passes the
 * first absent id's resource name to Assertions.fail.
 */
package com.tornerix.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import org.eldertv.tv.R;

import unnamed.Assertions;
import unnamed.ViewBinding;
import unnamed.ViewLookup;

/** Typed references to the views of R.layout.dialog_git_cloud. */
public final class DialogGitCloudBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final MaterialTextView account;
    public final MaterialTextView status;
    public final LinearLayout files;
    public final MaterialButton accountEdit;
    public final MaterialButton sync;

    private DialogGitCloudBinding(LinearLayout rootView, MaterialTextView account, MaterialTextView status, LinearLayout files, MaterialButton accountEdit, MaterialButton sync) {
        this.rootView = rootView;
        this.account = account;
        this.status = status;
        this.files = files;
        this.accountEdit = accountEdit;
        this.sync = sync;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogGitCloudBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogGitCloudBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so bind receives the dialog root, not the parent. The parent
        // still shapes the layout params, and must be non-null if attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_git_cloud, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static DialogGitCloudBinding bind(View rootView) {
        int id;
        // Lookups follow field order, from account through sync, and id is updated before each
        // one. After a break it names the first view that came back null; for example, it names
        // accountEdit when the three views before it exist but that button does not.
        missingId: {
            id = R.id.account;
            MaterialTextView account = (MaterialTextView) ViewLookup.findChildViewById(id, rootView);
            if (account == null) break missingId;

            id = R.id.status;
            MaterialTextView status = (MaterialTextView) ViewLookup.findChildViewById(id, rootView);
            if (status == null) break missingId;

            id = R.id.files;
            LinearLayout files = (LinearLayout) ViewLookup.findChildViewById(id, rootView);
            if (files == null) break missingId;

            id = R.id.accountEdit;
            MaterialButton accountEdit = (MaterialButton) ViewLookup.findChildViewById(id, rootView);
            if (accountEdit == null) break missingId;

            id = R.id.sync;
            MaterialButton sync = (MaterialButton) ViewLookup.findChildViewById(id, rootView);
            if (sync == null) break missingId;

            // The root is cast to LinearLayout only after all five views are found, so a wrong
            // root type shows up as a ClassCastException.
            return new DialogGitCloudBinding((LinearLayout) rootView, account, status, files, accountEdit, sync);
        }
        Assertions.fail("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        return null;
    }
}
