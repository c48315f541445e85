package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.tornerix.android.tv.App;

/** The screens where the user grants this app access to all files. */
public final class FileManagers {

    private FileManagers() {
    }

    public static boolean isTv() {
        return App.instance.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
    }

    /** This app's own page when forApp, otherwise the list of all apps. */
    public static Intent intent(Context context, boolean forApp) {
        return forApp ? new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:" + context.getPackageName()))
                : new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
    }
}
