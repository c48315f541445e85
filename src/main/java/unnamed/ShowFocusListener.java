/*
 * Runs when a dialog appears and moves focus or scrolling inside it, with mode choosing which one.
 */
package unnamed;

import android.content.DialogInterface;

import com.tornerix.android.tv.databinding.DialogExitConfirmBinding;

public final class ShowFocusListener implements DialogInterface.OnShowListener {

    /**
     * Modes 0 and 2 focus the negative button of the exit-confirm binding and mode 1 its positive
     * button. Any other mode treats target as a RecyclerDialog and posts ScrollRunnable code 17 to
     * its list, so the scroll runs in a later UI-thread pass rather than inside onShow.
     */
    public final int mode;

    /**
     * The type of target must match mode, because each branch casts it without checking.
     */
    public final Object target;

    public ShowFocusListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onShow(DialogInterface di) {
        switch (mode) {
            case 0:
                ((DialogExitConfirmBinding) target).negative.requestFocus();
                return;
            case 1:
                ((DialogExitConfirmBinding) target).positive.requestFocus();
                return;
            case 2:
                ((DialogExitConfirmBinding) target).negative.requestFocus();
                return;
            default:
                RecyclerDialog dialog = (RecyclerDialog) target;
                dialog.binding.recycler.post(new ScrollRunnable(dialog, 17));
                return;
        }
    }
}
