package unnamed;

import android.graphics.Rect;
import android.view.View;

public abstract class bs2 {
    /**
     * Integer.MIN_VALUE means no value is stored yet, and m() then reports 0.
     */
    public int b = Integer.MIN_VALUE;
    public final Rect c = new Rect();
    public final androidx.recyclerview.widget.j a;

    public bs2(androidx.recyclerview.widget.j layoutManager) {
        this.a = layoutManager;
    }

    public static bs2 a(androidx.recyclerview.widget.j layoutManager, int orientation) {
        if (orientation == 0) return new OrientationHelperImpl(layoutManager, orientation);
        if (orientation == 1) return new OrientationHelperImpl(layoutManager, 1);
        // Only orientations 0 and 1 are accepted. If fail returns, the result is null.
        ErrorLog.fail("invalid orientation");
        return null;
    }

    public abstract void p(int amount);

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

    public abstract int l();

    public abstract int n(View view);

    public abstract int o(View view);

    public final int m() {
        if (Integer.MIN_VALUE == b) return 0;
        // Otherwise returns l() minus the stored b.
        return l() - b;
    }
}
