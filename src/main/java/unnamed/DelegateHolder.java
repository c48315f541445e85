package unnamed;

import android.net.Uri;

import com.tornerix.android.tv.App;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Files that other apps hand over. */
public final class DelegateHolder {

    private DelegateHolder() {
    }

    /**
     * The path of the file behind the address: a file: address's own, or a copy in the cache of
     * what another app shares, under its last name; "" when it cannot be read.
     */
    public static String getPath(Uri uri) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        File copy = FileUtil.getCacheFile("shared/" + uri.getLastPathSegment());
        try (InputStream in = App.instance.getContentResolver().openInputStream(uri)) {
            Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return copy.getPath();
        } catch (IOException | RuntimeException e) {
            return "";
        }
    }
}
