package unnamed;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Runs on the main thread for a dialog: kind 3 hands a checked proxy list to ProxyDialog; kind 17
 * shows the keyboard for a field.
 */
public final class DialogTask implements Runnable {
    public final ProxyDialog dialog;
    public final ParseResult result;
    public final InputMethodManager inputMethodManager;
    public final View view;
    public final int kind;

    public DialogTask(ProxyDialog dialog, ParseResult result, int kind) {
        this.dialog = dialog;
        this.result = result;
        this.inputMethodManager = null;
        this.view = null;
        this.kind = kind;
    }

    public DialogTask(InputMethodManager inputMethodManager, View view, int kind) {
        this.dialog = null;
        this.result = null;
        this.inputMethodManager = inputMethodManager;
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 17) inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        else dialog.applyResult(result);
    }
}
