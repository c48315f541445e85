package unnamed;

import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/** Kind 11: opens a styled bottom sheet fully, so its whole panel shows. */
public final class DialogSizeTask implements Runnable {
    public final ViewGroup sheet;
    public final int kind;

    public DialogSizeTask(ViewGroup sheet, int kind) {
        this.sheet = sheet;
        this.kind = kind;
    }

    @Override
    public void run() {
        BottomSheetBehavior.from(sheet).setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
