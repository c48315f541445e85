/*
 * Wraps platform WindowInsets in an implementation chosen by Build.VERSION.SDK_INT, and exposes
 * the system window insets and value equality. toWindowInsetsCompat builds the wrapper and, for an
 * attached view, copies the root insets, root view bounds and system UI visibility into the
 * implementation. inset makes a reduced copy through a builder matched to the SDK, using subtract
 * to clamp each side at zero. CONSUMED is chosen by the same SDK thresholds when the class loads.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import java.util.Objects;
import java.util.WeakHashMap;

public final class InsetsCompat {
    public static InsetsCompat CONSUMED;
    public final InsetsImpl impl;

    static {
        int i = Build.VERSION.SDK_INT;
        if (i >= 34) {
            CONSUMED = WindowInsetsCompatApi30.emptyInsets;
        } else if (i >= 30) {
            CONSUMED = WindowInsetsCompatImpl.CONSUMED;
        } else {
            CONSUMED = InsetsImpl.CONSUMED;
        }
    }

    /**
     * Each side is clamped at zero, and the original object is returned when no side changes. For
     * example, (10,20,0,0) minus (0,0,5,5) leaves every side as it was, so the same instance comes
     * back; (10,20,0,0) minus (15,0,0,0) gives (0,20,0,0).
     */
    public static InsetValues subtract(InsetValues insets, int left, int top, int right, int bottom) {
        int max = Math.max(0, insets.left - left);
        int max2 = Math.max(0, insets.top - top);
        int max3 = Math.max(0, insets.right - right);
        int max4 = Math.max(0, insets.bottom - bottom);
        return (max == insets.left && max2 == insets.top && max3 == insets.right && max4 == insets.bottom) ? insets : InsetValues.of(max, max2, max3, max4);
    }

    public static InsetsCompat toWindowInsetsCompat(WindowInsets windowInsets, View view) {
        // getClass() throws NullPointerException when windowInsets is null, so null input fails at
        // once.
        windowInsets.getClass();
        InsetsCompat insetsCompat = new InsetsCompat(windowInsets);
        // Root data is copied only for a non-null view that is attached to a window; otherwise the
        // wrapper carries only the insets passed in.
        if (view != null && view.isAttachedToWindow()) {
            // Reading the map makes sure ViewCompat is loaded first.
            WeakHashMap viewMap = ViewCompat.viewMap;
            InsetsCompat rootInsets = ViewInsetsHelper.getRootWindowInsets(view);
            InsetsImpl impl = insetsCompat.impl;
            impl.setRootWindowInsets(rootInsets);
            impl.copyRootViewBounds(view.getRootView());
            impl.setSystemUiVisibility(view.getWindowSystemUiVisibility());
        }
        return insetsCompat;
    }

    public final int getBottom() {
        return this.impl.getSystemWindowInsets().bottom;
    }

    public final int getLeft() {
        return this.impl.getSystemWindowInsets().left;
    }

    public final int getRight() {
        return this.impl.getSystemWindowInsets().right;
    }

    public final int getTop() {
        return this.impl.getSystemWindowInsets().top;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof InsetsCompat)) {
            return false;
        }
        // Two wrappers are equal when their implementations are equal, so equality depends on
        // InsetsImpl.equals.
        return Objects.equals(this.impl, ((InsetsCompat) obj).impl);
    }

    @Override
    public final int hashCode() {
        InsetsImpl impl = this.impl;
        if (impl == null) {
            return 0;
        }
        return impl.hashCode();
    }

    /**
     * Reduces the system window insets by the given amounts (see {@link #subtract}), using the
     * builder for the running SDK.
     */
    public final InsetsCompat inset(int left, int top, int right, int bottom) {
        int sdk = Build.VERSION.SDK_INT;
        InsetsBuilderImpl builder = sdk >= 34 ? new InsetsBuilderApi34(this) : sdk >= 30 ? new InsetsBuilderApi30(this) : sdk >= 29 ? new InsetsBuilderApi29(this) : new InsetsBuilderLegacy(this);
        builder.setSystemWindowInsets(subtract(this.impl.getSystemWindowInsets(), left, top, right, bottom));
        return builder.build();
    }

    /**
     * Returns the wrapped platform object only when the implementation is a PlatformInsetsImpl; in
     * every other case it returns null.
     */
    public final WindowInsets toWindowInsets() {
        InsetsImpl impl = this.impl;
        if (impl instanceof PlatformInsetsImpl) {
            return ((PlatformInsetsImpl) impl).platformInsets;
        }
        return null;
    }

    public InsetsCompat() {
        // The no-argument form uses the base InsetsImpl, which is built without platform insets.
        this.impl = new InsetsImpl(this);
    }

    public InsetsCompat(WindowInsets windowInsets) {
        // Implementations by SDK: 34 and up, 30 to 33, 29, 28, and below 28. The first two
        // branches return early because impl is final and may be assigned only once.
        int i = Build.VERSION.SDK_INT;
        if (i >= 34) {
            this.impl = new WindowInsetsCompatApi30(this, windowInsets);
            return;
        }
        if (i >= 30) {
            this.impl = new WindowInsetsCompatImpl(this, windowInsets);
            return;
        }
        if (i >= 29) {
            this.impl = new InsetsImplApi29(this, windowInsets);
        } else if (i >= 28) {
            this.impl = new InsetsImplApi28(this, windowInsets);
        } else {
            this.impl = new InsetsImplLegacy(this, windowInsets);
        }
    }
}
