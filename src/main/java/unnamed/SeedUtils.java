package unnamed;

import android.net.Uri;
import android.text.TextUtils;

/** Checks and names of subscription addresses. */
public final class SeedUtils {

    private SeedUtils() {
    }

    /** An http(s) address with a host. */
    public static boolean isUsable(String url) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) return false;
        return !TextUtils.isEmpty(Uri.parse(url).getHost());
    }

    /** The name a subscription gets when its catalog names none: the host of its address. */
    public static String defaultName(String url) {
        String host = Uri.parse(url).getHost();
        return TextUtils.isEmpty(host) ? url : host;
    }
}
