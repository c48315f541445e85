package unnamed;

import com.tornerix.android.tv.App;

import java.io.File;

/** The app's files and folders. */
public final class FileUtil {

    private FileUtil() {
    }

    /** A folder of that name under the app's files, made when missing. */
    public static File resolveDir(String name) {
        File dir = new File(App.instance.getFilesDir(), name);
        dir.mkdirs();
        return dir;
    }
}
