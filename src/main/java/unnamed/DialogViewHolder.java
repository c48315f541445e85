package unnamed;

import android.view.View;

/** The content view of a dialog. */
public final class DialogViewHolder {
    public final View root;

    public DialogViewHolder(View root) {
        this.root = root;
    }
}
