/*
 * Waits for a layout pass of the site grid, so that the item at position has a view holder, then
 * focuses it.
 */
package unnamed;

import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

/** After the next layout of the site grid, focuses the item at position once. */
public final class RecyclerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final SiteSelectDialog dialog;
    public final int position;

    public RecyclerLayoutListener(SiteSelectDialog dialog, int position) {
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public void onGlobalLayout() {
        RecyclerView recycler = dialog.binding.recycler;
        // Removed first so it runs once; otherwise each later layout would pull focus back here.
        recycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
        // Null when that position has no laid-out view; focus then stays where it is.
        if (holder != null) holder.itemView.requestFocus();
    }
}
