/*
 * Splits each gap between neighbouring cells so every column loses the same width.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Even gaps of spacingDp between the cells of a grid with span columns. */
public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public final int span;
    public final int spacing;

    public GridSpacingDecoration(int span, int spacingDp) {
        this.span = span;
        this.spacing = ScreenUtil.dpToPx(spacingDp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % span;
        // With span 3 and spacing 30, columns get left 0, 10, 20 and right 20, 10, 0, so each gap
        // between cells totals 30.
        outRect.left = column * spacing / span;
        outRect.right = spacing - (column + 1) * spacing / span;
        // Only rows after the first get a top gap, so none sits above the grid.
        outRect.top = position >= span ? spacing : 0;
    }
}
