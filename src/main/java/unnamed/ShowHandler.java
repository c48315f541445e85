/*
 * When the dialog shows, it moves focus to the first row of the dialog's list. The target must be
 * a PlayerOsdDialog whatever the kind, since onShow casts it without checking.
 */
package unnamed;

import android.content.DialogInterface;

/** Kind 2: PlayerOsdDialog puts the focus on its first toggle once it shows. */
public final class ShowHandler implements DialogInterface.OnShowListener {
    public final Object target;
    public final int kind;

    public ShowHandler(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        PlayerOsdDialog dialog = (PlayerOsdDialog) target;
        // Posting waits until the list has laid out its rows; an empty list leaves focus where it
        // was.
        dialog.binding.recycler.post(() -> {
            if (dialog.binding.recycler.getChildCount() > 0) dialog.binding.recycler.getChildAt(0).requestFocus();
        });
    }
}
