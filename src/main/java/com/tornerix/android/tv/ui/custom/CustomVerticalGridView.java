package com.tornerix.android.tv.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.leanback.widget.VerticalGridView;

import java.util.List;

/** A grid with header views above it that hide once the selection leaves the first item and show again when it comes back. */
public class CustomVerticalGridView extends VerticalGridView {

    public boolean autoHide;
    public boolean autoShow;
    public List<View> headerViews;

    public CustomVerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showHeaderViews() {
        if (headerViews != null) for (View header : headerViews) header.setVisibility(VISIBLE);
    }
}
