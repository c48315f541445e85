package unnamed;

import android.app.UiModeManager;
import android.content.res.Configuration;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.tornerix.android.tv.App;

import java.io.File;

/** The app's files and folders. */
public final class FileUtil {

    private FileUtil() {
    }

    /** A file of the app's cache, at a path that may name folders, which are made. */
    public static File getCacheFile(String relative) {
        File file = new File(App.instance.getCacheDir(), relative);
        file.getParentFile().mkdirs();
        return file;
    }

    /** A folder of that name under the app's files, made when missing. */
    public static File resolveDir(String name) {
        File dir = new File(App.instance.getFilesDir(), name);
        dir.mkdirs();
        return dir;
    }

    /** A jar behind a picture is cut out of the downloaded bytes, which needs nothing of the device. */
    public static boolean supportsImageJars() {
        return true;
    }

    /** The file a file: URL names. */
    public static File fileFromUrl(String url) {
        return new File(Uri.parse(url).getPath());
    }

    public static void delete(File file) {
        if (file != null) file.delete();
    }

    /** A content URI that other apps may read, through the app's FileProvider. */
    public static Uri uriOf(File file) {
        return FileProvider.getUriForFile(App.instance, App.instance.getPackageName() + ".fileprovider", file);
    }

    /** A TV: the device runs in television mode. */
    public static boolean isTv() {
        UiModeManager manager = App.instance.getSystemService(UiModeManager.class);
        return manager != null && manager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /** Text that starts like a live list (M3U, or "name,address" and "group,#genre#" lines) rather than a JSON config. */
    public static boolean looksLikeLiveList(String head) {
        String text = head.trim();
        if (text.startsWith("{") || text.startsWith("[")) return false;
        return text.startsWith("#EXTM3U") || text.contains("#genre#") || text.matches("(?s)[^\\n,]+,\\s*(https?|rtmp|rtsp)://.*");
    }

    /** The bytes of the files in a folder and its folders. */
    public static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) return file.length();
        long size = 0;
        for (File child : children) size += sizeOf(child);
        return size;
    }

    /** Deletes what a folder holds, and keeps the folder. */
    public static void clear(File dir) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            clear(child);
            child.delete();
        }
    }
}
