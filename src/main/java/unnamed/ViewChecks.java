package unnamed;

import android.view.View;

/** Checks on the player's views. */
public final class ViewChecks {

    private ViewChecks() {
    }

    /** True when the view does not show, as the controls' bar while they are hidden. */
    public static boolean check(View view) {
        return view.getVisibility() != View.VISIBLE;
    }
}
