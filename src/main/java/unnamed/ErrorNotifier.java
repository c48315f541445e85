package unnamed;

import android.view.View;
import android.view.Window;

import com.tornerix.android.tv.App;

import org.eldertv.tv.R;

/**
 * Kind 9: styles a dialog's views again once it is laid out, so views that it added on show are
 * styled too. The download form reports a failed update download and closes its dialog.
 */
public final class ErrorNotifier implements Runnable {
    public final View decorView;
    public final Window window;
    public final int kind;
    public final DownloadRequest request;
    public final DownloadState state;
    public final Exception error;

    public ErrorNotifier(View decorView, Window window, int kind) {
        this.decorView = decorView;
        this.window = window;
        this.kind = kind;
        this.request = null;
        this.state = null;
        this.error = null;
    }

    public ErrorNotifier(DownloadRequest request, DownloadState state, Exception error) {
        this.decorView = null;
        this.window = null;
        this.kind = 0;
        this.request = request;
        this.state = state;
        this.error = error;
    }

    @Override
    public void run() {
        if (kind == 9) {
            ViewUtils.styleDialogChildren(decorView);
            return;
        }
        state.task = null;
        DownloadState.clear(request.file);
        BaseService.showToast(App.instance.getString(R.string.update_download_failed, String.valueOf(error.getMessage())));
        state.finish();
    }
}
