/*
 * Receives a RecyclerView view holder when that view is recycled.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public interface ViewRecycleListener {
    void onViewRecycled(RecyclerView.ViewHolder holder);
}
