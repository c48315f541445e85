/*
 * Base class for measuring a RecyclerView layout manager's children along one axis. The factory
 * returns an OrientationHelperImpl for orientation 0 or 1. getTotalSpaceChange compares the
 * subclass's current getTotalSpace with the lastTotalSpace value that a caller stores.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class OrientationHelper {
    /**
     * Integer.MIN_VALUE means no value is stored yet, and getTotalSpaceChange() then reports 0.
     */
    public int lastTotalSpace = Integer.MIN_VALUE;
    public final Rect tmpRect = new Rect();
    public final RecyclerView.LayoutManager layoutManager;

    public OrientationHelper(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * Both accepted branches build the same implementation class and pass it the orientation
     * value, 0 or 1.
     */
    public static OrientationHelper createOrientationHelper(RecyclerView.LayoutManager layoutManager, int orientation) {
        if (orientation == 0) return new OrientationHelperImpl(layoutManager, orientation);
        if (orientation == 1) return new OrientationHelperImpl(layoutManager, 1);
        // Only orientations 0 and 1 are accepted. If fail returns, the result is null.
        ErrorLog.fail("invalid orientation");
        return null;
    }

    /**
     * Implemented by each subclass to shift the children by amount along the helper's axis.
     */
    public abstract void offsetChildren(int amount);

    public abstract int b(View view);

    public abstract int c(View view);

    public abstract int d(View view);

    public abstract int e(View view);

    public abstract int f();

    public abstract int g();

    public abstract int h();

    public abstract int i();

    public abstract int j();

    public abstract int k();

    public abstract int getTotalSpace();

    public abstract int n(View view);

    public abstract int o(View view);

    /**
     * For example, with lastTotalSpace set to 1080 and getTotalSpace returning 1200, the result is
     * 120.
     */
    public final int getTotalSpaceChange() {
        if (Integer.MIN_VALUE == lastTotalSpace) return 0;
        // Otherwise returns getTotalSpace() minus the stored lastTotalSpace.
        return getTotalSpace() - lastTotalSpace;
    }
}
