package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.tornerix.android.tv.App;
import com.tornerix.android.tv.bean.Update;

import org.eldertv.tv.R;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * An app update offered in a dialog: Update downloads the APK (DownloadTask) with its progress in
 * the dialog, the file is checked against the release's SHA-256 (TaskRunnable 24) and handed to
 * the installer (TaskRunnable 25); a file that fails the check is downloaded once more. Cancel
 * stops the download.
 */
public final class DownloadState {
    public final Update update;
    public final AlertDialog dialog;
    public volatile boolean dismissed;
    public volatile boolean cancelled;
    public volatile boolean running;
    public volatile Runnable task;
    private volatile DownloadRequest request;
    private int retries;
    private int percent = -1;

    public DownloadState(Activity activity, Update update) {
        this.update = update;
        DialogBuilder builder = new DialogBuilder(activity, 0);
        builder.setTitle(R.string.update_title);
        builder.params.message = activity.getString(R.string.update_available, update.getName(), update.getDesc());
        builder.setNegativeButton(R.string.dialog_negative, (dialog, which) -> cancel());
        dialog = builder.setPositiveButton(R.string.update_download, null).create();
        dialog.setOnShowListener(shown -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(view -> {
            view.setEnabled(false);
            start();
        }));
        dialog.setOnDismissListener(gone -> dismissed = true);
    }

    public void show() {
        dialog.show();
    }

    private void start() {
        running = true;
        request = new DownloadRequest(update.getUrl(), file());
        task = new DownloadTask(request, this, 0);
        App.execute(task);
    }

    /** Shows the downloaded share when it has grown by a percent. */
    public void progress(long copied, long length) {
        int now = length > 0 ? (int) (copied * 100 / length) : 0;
        if (now == percent) return;
        percent = now;
        App.post(() -> dialog.setMessage(App.instance.getString(R.string.update_downloading, now)));
    }

    /** Downloads once more after a failed check; false when that was done already. */
    public boolean retry() {
        if (cancelled || retries++ > 0) return false;
        start();
        return true;
    }

    public void finish() {
        running = false;
        App.post(dialog::dismiss);
    }

    public void cancel() {
        cancelled = true;
        DownloadRequest request = this.request;
        if (request != null) request.cancel();
        clear(file());
    }

    public File file() {
        return new File(App.instance.getCacheDir(), "update.apk");
    }

    /** Checks the downloaded file against the release's SHA-256 and hands the result to TaskRunnable 25: an error text, or null. */
    public static void applyUpdate(DownloadState state, File file, Update update) {
        String error = null;
        try {
            String sha256 = HashUtil.sha256Hex(Files.readAllBytes(file.toPath()));
            if (!update.getSha256().isEmpty() && !update.getSha256().equalsIgnoreCase(sha256)) error = App.instance.getString(R.string.update_check_mismatch);
        } catch (IOException e) {
            error = App.instance.getString(R.string.update_check_mismatch);
        }
        App.post(new TaskRunnable(25, state, error, file));
    }

    public static void clear(File file) {
        FileUtil.delete(file);
    }
}
