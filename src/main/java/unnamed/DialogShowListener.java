/*
 * Sets up a dialog when it is shown, with the branch picked by type. The listener and data fields
 * are cast to a different class in each case, so the pair given to the constructor must match the
 * type, or the cast throws ClassCastException. Cases 0, 2 and 3 restyle and size the dialog's
 * window, and only do so when getWindow returns non-null. Case 1 passes the show event to a
 * BaseDialogFragment together with an Item2, and every other type puts a click handler on the
 * dialog's positive button.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final int type;
    public final View.OnCreateContextMenuListener listener;
    public final Object data;

    public DialogShowListener(int type, View.OnCreateContextMenuListener listener, Object data) {
        this.type = type;
        this.listener = listener;
        this.data = data;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        int type = this.type;
        Object data = this.data;
        View.OnCreateContextMenuListener listener = this.listener;

        switch (type) {
            case 0:
                BaseDialog2 dialog = (BaseDialog2) listener;
                var sizer = (DialogSizer) (data);
                var window = dialog.getWindow();
                if (window != null) {
                    // ColorDrawable(0) is fully transparent, so only the dialog's own content is
                    // drawn over the dimmed background.
                    window.setBackgroundDrawable(new ColorDrawable(0));

                    var layoutParams = window.getAttributes();
                    layoutParams.dimAmount = 0.62f;
                    // 17 is Gravity.CENTER, which centres the window both horizontally and
                    // vertically.
                    layoutParams.gravity = 17;

                    window.setAttributes(layoutParams);
                    window.setLayout(sizer.getPreferredDialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);

                    View anchor = sizer.anchorView;
                    if (anchor != null) {
                        // Posting to the anchor runs DialogSizeTask later from the anchor's
                        // message queue, not inside this callback.
                        anchor.post(new DialogSizeTask(sizer, 25));
                    }
                }
                break;
            case 1:
                ((BaseDialogFragment) (listener)).onDialogShow((Item2) (data));
                break;
            case 2:
                Dialog dialog3 = (Dialog) listener;
                Context context = (Context) (data);
                Window window2 = dialog3.getWindow();
                if (window2 != null) {
                    WindowManager.LayoutParams layoutParams = window2.getAttributes();
                    boolean landscape = Dp.isLandscape(context);
                    // The width is a share of the screen width, capped by Dp.toPx(560). A
                    // 1000-pixel-wide screen gives 900 in portrait and 520 in landscape, and the
                    // smaller of that value and the cap is used.
                    layoutParams.width = Math.min(Math.round(Dp.getScreenWidth(context) * (landscape ? 0.52f : 0.9f)), Dp.toPx(560));
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    window2.setAttributes(layoutParams);
                    window2.setLayout(layoutParams.width, layoutParams.height);
                    ViewUtils.applyDialogWindowStyle(dialog3);
                }
                // This runs even when getWindow returned null.
                ViewUtils.applyLegibleStyle(dialog3);
                break;
            case 3:
                ContextSource contextSource = (PlayerPerformanceDialog) (listener);
                var window1 = ((Dialog) (data)).getWindow();
                if (window1 != null) {
                    WindowManager.LayoutParams layoutParams = window1.getAttributes();
                    // Unlike case 2, the product is truncated and has no cap. A 1000-pixel-wide
                    // screen gives 940 in portrait and 660 in landscape.
                    layoutParams.width = (int) (Dp.getScreenWidth(contextSource.requireContext()) * (Dp.isLandscape(contextSource.requireContext()) ? 0.66f : 0.94f));
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    layoutParams.dimAmount = 0.6f;
                    // dimAmount only takes effect when FLAG_DIM_BEHIND is set.
                    window1.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    window1.setBackgroundDrawable(new ColorDrawable(0));
                    // Removing the decor view's padding lets the content fill the computed width.
                    window1.getDecorView().setPadding(0, 0, 0, 0);
                    window1.setAttributes(layoutParams);
                    window1.setLayout(layoutParams.width, layoutParams.height);
                }
                break;
            default:
                BaseDialog2 dialog2 = ((BaseDialog2) this.listener);
                EditText editText = ((EditText) (this.data));
                // Button -1 is DialogInterface.BUTTON_POSITIVE. It is looked up here because the
                // dialog has now been shown.
                dialog2.getButton(-1).setOnClickListener(new TextClickListener(editText, dialog2, 7));
        }
    }
}
