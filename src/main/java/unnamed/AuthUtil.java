package unnamed;

import android.net.Uri;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.UUID;

import fi.iki.elonen.NanoHTTPD;

/** Signs the local server's URLs with a secret kept on this device, and checks those signatures; tells local-network and loopback clients apart from others. */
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

    /** The client's address. */
    public static String identify(NanoHTTPD.IHTTPSession session) {
        return session.getRemoteIpAddress();
    }

    /** A client in this device's local network: a private or link-local address. */
    public static boolean isAllowed(String ip) {
        InetAddress address = literal(ip);
        return address != null && (address.isSiteLocalAddress() || address.isLinkLocalAddress()
                || address instanceof Inet6Address && (address.getAddress()[0] & 0xfe) == 0xfc);
    }

    /** This device itself. */
    public static boolean isTrusted(String ip) {
        InetAddress address = literal(ip);
        return address != null && address.isLoopbackAddress();
    }

    private static InetAddress literal(String ip) {
        // Only IP literals are looked at, so no name is ever resolved.
        if (ip == null || !ip.matches("[0-9a-fA-F:.%]+")) return null;
        try {
            return InetAddress.getByName(ip);
        } catch (UnknownHostException e) {
            return null;
        }
    }

    public static boolean verify(NanoHTTPD.IHTTPSession session) {
        return signature(session.getUri()).equals(session.getParms().get("sign"));
    }
}
