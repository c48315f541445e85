package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import okhttp3.Request;
import okhttp3.Response;

/** Downloads a URL into a file, refusing bodies larger than maxBytes. */
public final class JarDownloader {
    public final String url;
    public final File dst;
    public long maxBytes = Long.MAX_VALUE;

    public JarDownloader(String url, File dst) {
        this.url = url;
        this.dst = dst;
    }

    public void download() throws IOException {
        try (Response response = HttpClientFactory.client().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
            long copied = 0;
            byte[] buffer = new byte[16384];
            try (InputStream in = response.body().byteStream(); OutputStream out = Files.newOutputStream(dst.toPath())) {
                for (int read; (read = in.read(buffer)) != -1; ) {
                    if ((copied += read) > maxBytes) throw new IOException("larger than " + maxBytes + " bytes");
                    out.write(buffer, 0, read);
                }
            }
        } catch (IOException e) {
            dst.delete();
            throw e;
        }
    }
}
