/*
 * Binds the site dialog, a LinearLayout root with sixteen child views kept in public final fields.
 * Unlike the bindings that search inside bind, this one looks up its children in the constructor.
 * bind only checks the root for null and casts it. The constructor then fills each field through
 * ViewLookup.requireChildViewById, in declaration order.
 */
package com.tornerix.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.eldertv.tv.R;

import unnamed.ViewBinding;
import unnamed.ViewLookup;

/** Typed references to the views of R.layout.dialog_site. */
public final class DialogSiteBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final LinearLayout titleRow;
    public final TextView config;
    public final EditText keyword;
    public final RecyclerView recycler;
    public final LinearLayout action;
    public final TextView mode;
    public final TextView search;
    public final TextView change;
    public final TextView select;
    public final TextView cancel;
    public final LinearLayout pageNav;
    public final TextView pageFirst;
    public final TextView pagePrev;
    public final TextView pageIndicator;
    public final TextView pageNext;
    public final TextView pageLast;

    /**
     * One helper serves every field, so each result's type comes from the field it is assigned to.
     * Handling of a missing id is left entirely to requireChildViewById; this constructor does no
     * null checks of its own.
     */
    private DialogSiteBinding(LinearLayout rootView) {
        this.rootView = rootView;
        titleRow = ViewLookup.requireChildViewById(R.id.titleRow, rootView);
        config = ViewLookup.requireChildViewById(R.id.config, rootView);
        keyword = ViewLookup.requireChildViewById(R.id.keyword, rootView);
        recycler = ViewLookup.requireChildViewById(R.id.recycler, rootView);
        action = ViewLookup.requireChildViewById(R.id.action, rootView);
        mode = ViewLookup.requireChildViewById(R.id.mode, rootView);
        search = ViewLookup.requireChildViewById(R.id.search, rootView);
        change = ViewLookup.requireChildViewById(R.id.change, rootView);
        select = ViewLookup.requireChildViewById(R.id.select, rootView);
        cancel = ViewLookup.requireChildViewById(R.id.cancel, rootView);
        pageNav = ViewLookup.requireChildViewById(R.id.pageNav, rootView);
        pageFirst = ViewLookup.requireChildViewById(R.id.pageFirst, rootView);
        pagePrev = ViewLookup.requireChildViewById(R.id.pagePrev, rootView);
        pageIndicator = ViewLookup.requireChildViewById(R.id.pageIndicator, rootView);
        pageNext = ViewLookup.requireChildViewById(R.id.pageNext, rootView);
        pageLast = ViewLookup.requireChildViewById(R.id.pageLast, rootView);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The only inflate overload here passes a null parent. The root therefore gets no parent
     * layout params and is never attached, so the caller must add it wherever it is shown.
     */
    public static DialogSiteBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.dialog_site, null, false));
    }

    public static DialogSiteBinding bind(View rootView) {
        // Rejecting null here makes a null root fail with a message naming rootView, before the
        // cast and the sixteen lookups.
        if (rootView == null) throw new NullPointerException("rootView");
        // The root must be a LinearLayout, or the cast throws ClassCastException before any child
        // is looked up.
        return new DialogSiteBinding((LinearLayout) rootView);
    }
}
