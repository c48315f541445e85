/*
 * Adds a fixed gap before every item of a RecyclerView except the first: above it in a vertical
 * list, left of it otherwise, with the dp converted to pixels once.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Space of {@code dp} between a list's rows (orientation 1, vertical) or its columns. */
public final class SpaceDecoration extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final int space;

    public SpaceDecoration(int orientation, int dp) {
        this.orientation = orientation;
        this.space = ScreenUtil.dpToPx(dp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 gets no gap, and neither does -1 (a view with no adapter position), so gaps
        // fall only between items.
        if (parent.getChildAdapterPosition(view) <= 0) return;
        if (orientation == 1) outRect.top = space;
        else outRect.left = space;
    }
}
