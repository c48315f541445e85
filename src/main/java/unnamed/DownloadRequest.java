package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import com.tornerix.android.tv.App;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a URL into a file, refusing bodies larger than maxBytes. A download for a
 * {@link DownloadState} reports its progress there, fails with {@link DownloadException} when the
 * transfer breaks off or the body ends short, and hands the finished file on through DownloadTask
 * kind 1.
 */
public final class DownloadRequest {
    public final String url;
    public final File file;
    public long maxBytes = Long.MAX_VALUE;
    public volatile boolean canceled;
    public volatile Call call;
    public volatile Response response;
    /** The tag of its call, by which the subtitle search cancels it. */
    public String tag;
    /** Told the end of a subtitle zip's download (DownloadTask kind 2). */
    public ZipDownloadCallback callback;
    public java.util.concurrent.Future<?> future;

    public DownloadRequest(String url, File file) {
        this.url = url;
        this.file = file;
    }

    public void download() throws IOException {
        execute(null);
    }

    public void execute(DownloadState state) throws IOException {
        call = HttpClientFactory.client().newCall(new Request.Builder().url(url).tag(tag).build());
        try (Response response = this.response = call.execute()) {
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
            long length = response.body().contentLength();
            long copied = 0;
            byte[] buffer = new byte[16384];
            try (InputStream in = response.body().byteStream(); OutputStream out = Files.newOutputStream(file.toPath())) {
                for (int read; (read = read(in, buffer)) != -1; ) {
                    if ((copied += read) > maxBytes) throw new IOException("larger than " + maxBytes + " bytes");
                    out.write(buffer, 0, read);
                    if (state != null) state.progress(copied, length);
                }
            }
            if (length >= 0 && copied != length) throw new DownloadException(copied + " of " + length + " bytes");
        } catch (IOException e) {
            file.delete();
            throw e;
        }
        if (state != null) App.post(new DownloadTask(this, state, 1));
    }

    /** A read of the body; a transfer that breaks off (unless canceled) is a DownloadException, which gets one more try. */
    private int read(InputStream in, byte[] buffer) throws IOException {
        try {
            return in.read(buffer);
        } catch (IOException e) {
            if (canceled) throw e;
            throw new DownloadException(String.valueOf(e.getMessage()));
        }
    }

    public void cancel() {
        canceled = true;
        Call call = this.call;
        if (call != null) call.cancel();
    }
}
