package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** Hands the site picker's keys to its paging and focus rules; kind 0 is the fragment's dialog, 1 the plain one. */
public final class SiteKeyListener implements DialogInterface.OnKeyListener {
    public final SiteSelectDialog dialog;
    public final int kind;

    public SiteKeyListener(SiteSelectDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public boolean onKey(DialogInterface ignored, int keyCode, KeyEvent event) {
        return dialog.handleKey(keyCode, event);
    }
}
