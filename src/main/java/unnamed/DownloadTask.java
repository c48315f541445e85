/*
 * Runs one step of a download, chosen by kind, around a shared DownloadRequest whose canceled,
 * file, call and response fields are read or cleared here. Kind 0 executes the request with the
 * DownloadState. If a DownloadException occurs, it deletes the file and retries once, and reports
 * other failures to ErrorNotifier. Kind 1, like the default branch, hands the finished file and
 * the state's Update to a TaskRunnable of kind 24, but only while the request is live and the
 * state is not dismissed. Kind 2 downloads with no state and reports the outcome to the request's
 * callback.
 */
package unnamed;

import com.tornerix.android.tv.App;
import com.tornerix.android.tv.bean.Update;

import java.io.File;

/** Runs a download or hands over its finished file, depending on {@code kind}. */
public final class DownloadTask implements Runnable {
    public final DownloadRequest request;
    /**
     * This is null when the byte-argument constructor builds the task, and kind 2 is the only
     * branch that never reads it.
     */
    public final DownloadState state;
    public final int kind;

    public DownloadTask(DownloadRequest request, DownloadState state, int kind) {
        this.kind = kind;
        this.request = request;
        this.state = state;
    }

    /** A download with no dialog: kind 2, a subtitle zip, which tells its request's callback the end. */
    public DownloadTask(DownloadRequest request, int kind, byte unused) {
        this(request, null, kind);
    }

    @Override
    public final void run() {
        // Kind 1 and every other kind but 2 do the same work.
        switch (this.kind) {
            case 0:
                DownloadRequest request = this.request;
                DownloadState state = this.state;

                try {
                    try {
                        request.execute(state);
                    } catch (DownloadException unused) {
                        // Delete the existing file and try again
                        FileUtil.delete(request.file);
                        // If the retry fails as well, the outer catch handles it like any other
                        // failure.
                        request.execute(state);
                    }
                } catch (Exception e) {
                    // A canceled request reports no error at all.
                    if (!request.canceled) {
                        String message = e.getMessage();

                        // Failures whose message is exactly Canceled or Socket closed are not
                        // reported either. A null message fails both checks, so that failure is
                        // reported.
                        if (!"Canceled".equals(message) && !"Socket closed".equals(message)) {
                            App.post(new ErrorNotifier(request, state, e));
                        }
                    }
                } finally {
                    // These are cleared on every outcome: success, a reported failure and a
                    // suppressed failure.
                    request.call = null;
                    request.response = null;
                }
                break;
            case 1:
                request = this.request;
                state = this.state;

                if (!request.canceled) {
                    File tempFile = request.file;
                    if (!state.dismissed) {
                        // The state's task is cleared before the file is handed on.
                        state.task = null;
                        Update release = state.update;
                        // The TaskRunnable of kind 24 receives the state, the downloaded file and
                        // the Update taken from the state.
                        App.execute(
                                new TaskRunnable(
                                        24,
                                        state,
                                        tempFile,
                                        release));
                    }
                }
                break;
            case 2:
                request = this.request;
                // It stays null on success, so the callback gets onDone(null).
                Exception failure = null;
                try {
                    request.download();
                } catch (Exception e) {
                    // Only Exception is caught, so an Error propagates out of run.
                    failure = e;
                }
                // A canceled download tells nothing: a later request took its place.
                if (!request.canceled) request.callback.onDone(failure);
                break;
            default:
                // This repeats case 1 line for line.
                request = this.request;
                state = this.state;

                if (!request.canceled) {
                    File tempFile = request.file;
                    if (!state.dismissed) {
                        state.task = null;
                        Update release2 = state.update;
                        App.execute(
                                new TaskRunnable(
                                        24,
                                        state,
                                        tempFile,
                                        release2));
                    }
                }
        }
    }

}
