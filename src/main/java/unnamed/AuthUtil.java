package unnamed;

import android.net.Uri;

import java.util.UUID;

import fi.iki.elonen.NanoHTTPD;

/** Signs the local server's URLs with a secret kept on this device, and checks those signatures. */
public final class AuthUtil {

    private AuthUtil() {
    }

    private static String signature(String path) {
        String secret = Prefs.getString("auth_secret", "");
        if (secret.isEmpty()) Prefs.put(secret = UUID.randomUUID().toString(), "auth_secret");
        return HashUtil.digestHex(path + secret);
    }

    /** The URL with a sign parameter for its path. */
    public static String sign(String url) {
        Uri uri = Uri.parse(url);
        return uri.buildUpon().appendQueryParameter("sign", signature(uri.getPath())).build().toString();
    }

    public static boolean verify(NanoHTTPD.IHTTPSession session) {
        return signature(session.getUri()).equals(session.getParms().get("sign"));
    }
}
