/*
 * Routes RecyclerView child-selection events to one of four targets picked by the integer type: a
 * catalog screen that pages in more items, a collection screen, a custom grid that hides or shows
 * its header views, and a VOD screen that tracks the selected item view. The target is stored as a
 * plain KeyEvent.Callback and cast to the concrete class inside each case, so the type code and
 * the target passed to the constructor must match or a ClassCastException is thrown.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import com.tornerix.android.tv.App;
import com.tornerix.android.tv.ui.activity.CatalogActivity;
import com.tornerix.android.tv.ui.activity.CollectActivity;
import com.tornerix.android.tv.ui.activity.VodActivity;
import com.tornerix.android.tv.ui.custom.CustomVerticalGridView;

import java.util.List;

public final class ChildSelectionListener extends OnChildViewHolderSelectedListener {
    public final KeyEvent.Callback target;
    public final int type;

    public ChildSelectionListener(KeyEvent.Callback callback, int type) {
        this.type = type;
        this.target = callback;
    }

    @Override
    public final void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
        View view = null;
        switch (this.type) {
            case 0:
                CatalogActivity catalog = (CatalogActivity) this.target;
                // Load the next page once the selection nears the end of the list.
                if (catalog.hasMore && !catalog.loading && position >= catalog.items.size() - 10) {
                    final int mode = catalog.mode;
                    // The flag is set before the loader is queued so that further selections made
                    // while the page is loading do not start a second load. With 50 items,
                    // selecting position 40 or later triggers a load; with fewer than 10 items the
                    // threshold is negative, so any selection triggers one.
                    catalog.loading = true;
                    final LoadRequest query = catalog.query;
                    final String typeId = catalog.typeId;
                    final int nextPage = catalog.page + 1;
                    final CatalogPageLoader loader = new CatalogPageLoader(catalog, query, nextPage, typeId, mode);
                    App.execute(loader);
                    return;
                }
                return;
            case 1:
                CollectActivity collect = (CollectActivity) this.target;
                collect.onPositionSelected(position, 260L);
                return;
            case 2:
                CustomVerticalGridView grid = (CustomVerticalGridView) this.target;
                // Hiding and showing are gated separately: moving to row 1 hides the headers only
                // when autoHide is set, and returning to row 0 shows them only when autoShow is
                // set.
                if (grid.autoHide && position == 1) {
                    List list = grid.headerViews;
                    if (list != null) {
                        for (View header : (List<View>) list) {
                            header.setVisibility(View.GONE);
                        }
                    }
                }
                if (grid.autoShow && position == 0) {
                    grid.showHeaderViews();
                }
                return;
            default:
                VodActivity vod = (VodActivity) this.target;
                View previous = vod.selectedView;
                // The previous view is cleared first so that at most one item view carries the
                // selected state.
                if (previous != null) {
                    previous.setSelected(false);
                }
                if (child != null) {
                    view = child.itemView;
                }
                // A null child stores null here, so the next event has no stale view to deselect.
                vod.selectedView = view;
                if (view != null) {
                    view.setSelected(true);
                    // The refresh is scheduled 100 ms later, and only when a view was actually
                    // selected.
                    App.post(vod.refreshTask, 100L);
                    return;
                }
                return;
        }
    }
}
