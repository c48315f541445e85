/*
 * An insets wrapper that answers type-mask queries by converting the mask to the platform form and
 * calling WindowInsets directly, with and without visibility filtering. It hands each result to
 * pk1.d.
 */
package unnamed;

import android.view.WindowInsets;

public final class WindowInsetsCompatApi30 extends WindowInsetsCompatApi29 {
    public static final InsetsCompat emptyInsets;

    static {
        // Built once at class load from ErrorReporter.consumedInsets() and shared by every
        // instance.
        emptyInsets = InsetsCompat.toInsetsCompat(ErrorReporter.consumedInsets(), null);
    }

    public WindowInsetsCompatApi30(InsetsCompat windowInsetsCompat, WindowInsets windowInsets) {
        super(windowInsetsCompat, windowInsets);
    }

    @Override
    public pk1 getInsets(int typeMasks) {
        return pk1.d(platformInsets.getInsets(WindowInsetsTypes.toPlatformMask(typeMasks)));
    }

    @Override
    public pk1 getInsetsIgnoringVisibility(int typeMasks) {
        return pk1.d(platformInsets.getInsetsIgnoringVisibility(WindowInsetsTypes.toPlatformMask(typeMasks)));
    }
}
