package unnamed;

import com.tornerix.android.tv.App;

import java.io.File;

/** Device-wide state kept in the app's files. */
public final class DeviceUtil {

    private DeviceUtil() {
    }

    /** The spider safety mode: 1 scans spiders, 2 does not, 3 trusts every spider. */
    public static int getSafetyMode() {
        File dir = App.instance.getFilesDir();
        if (new File(dir, "spider-trust-all").exists()) return 3;
        if (new File(dir, "spider-scan-off").exists()) return 2;
        return 1;
    }
}
