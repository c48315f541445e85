package unnamed;

import android.view.View;
import android.view.Window;

/** Kind 9: styles a dialog's views again once it is laid out, so views that it added on show are styled too. */
public final class ErrorNotifier implements Runnable {
    public final View decorView;
    public final Window window;
    public final int kind;

    public ErrorNotifier(View decorView, Window window, int kind) {
        this.decorView = decorView;
        this.window = window;
        this.kind = kind;
    }

    @Override
    public void run() {
        ViewUtils.styleDialogChildren(decorView);
    }
}
