package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

/** Kind 1: makes the views of a dialog legible again after each layout, so views added later are styled too. */
public final class DecorLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final View decorView;
    public final int kind;

    public DecorLayoutListener(View decorView, int kind) {
        this.decorView = decorView;
        this.kind = kind;
    }

    @Override
    public void onGlobalLayout() {
        ViewUtils.styleToggleGroupViews(decorView);
    }
}
