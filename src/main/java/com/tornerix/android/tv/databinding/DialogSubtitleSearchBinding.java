/*
 * Binds the subtitle search dialog: a LinearLayout root with a keyword field, a setting text, a
 * progress bar and a RecyclerView. inflate builds the tree and hands it to bind. bind finds the
 * four children by id and builds the binding only if none is missing.
 */
package com.tornerix.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.eldertv.tv.R;

import unnamed.Assertions;
import unnamed.ViewBinding;
import unnamed.ViewLookup;

/** Typed references to the views of R.layout.dialog_subtitle_search. */
public final class DialogSubtitleSearchBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final EditText keyword;
    public final TextView setting;
    /**
     * Held as a ProgressBar; the binding does not set its visibility, so callers decide when it
     * shows.
     */
    public final ProgressBar progress;
    public final RecyclerView recycler;

    private DialogSubtitleSearchBinding(LinearLayout rootView, EditText keyword, TextView setting, ProgressBar progress, RecyclerView recycler) {
        this.rootView = rootView;
        this.keyword = keyword;
        this.setting = setting;
        this.progress = progress;
        this.recycler = recycler;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogSubtitleSearchBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater gets false, so parent only supplies layout params; the manual addView then
     * attaches the root when attachToParent is true. In that case parent must be non-null.
     */
    public static DialogSubtitleSearchBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_subtitle_search, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * Lookups go keyword, setting, progress, recycler, and id always holds the one being tried. If
     * progress is missing, id is R.id.progress when the block is left, and recycler is not
     * searched.
     */
    public static DialogSubtitleSearchBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.keyword;
            EditText keyword = (EditText) ViewLookup.findChildViewById(id, rootView);
            if (keyword == null) break missingId;

            id = R.id.setting;
            TextView setting = (TextView) ViewLookup.findChildViewById(id, rootView);
            if (setting == null) break missingId;

            id = R.id.progress;
            ProgressBar progress = (ProgressBar) ViewLookup.findChildViewById(id, rootView);
            if (progress == null) break missingId;

            id = R.id.recycler;
            RecyclerView recycler = (RecyclerView) ViewLookup.findChildViewById(id, rootView);
            if (recycler == null) break missingId;

            // Every child is present here. The root must be a LinearLayout, or the cast throws
            // ClassCastException.
            return new DialogSubtitleSearchBinding((LinearLayout) rootView, keyword, setting, progress, recycler);
        }
        // The failing id is turned into its resource name for the message; null comes back only if
        // Assertions.fail returns.
        Assertions.fail("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        return null;
    }
}
