/*
 * Stand-in for the app's update server, which the code does not name. It serves the APK file it
 * is given at /app.apk and a version file at /version.json that describes it: the version code
 * and name it is given, the APK's address relative to the version file, and the APK's SHA-256.
 * The app's update check reads the version file when the setting update_url names it.
 */
package stub;

import fi.iki.elonen.NanoHTTPD;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;

public final class UpdateServer extends NanoHTTPD {

    private final File apk;
    private final String version;

    public UpdateServer(File apk, int code, String name) throws Exception {
        super("127.0.0.1", 0);
        this.apk = apk;
        StringBuilder sha256 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(apk.toPath()))) sha256.append(String.format("%02x", b));
        version = new JSONObject().put("code", code).put("name", name).put("url", "app.apk").put("sha256", sha256)
                .put("desc", "Release " + name).toString();
    }

    /** Starts listening and gives the value for the setting update_url. */
    public String begin() throws IOException {
        start(SOCKET_READ_TIMEOUT, true);
        return "http://127.0.0.1:" + getListeningPort() + "/version.json";
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            switch (session.getUri()) {
                case "/version.json":
                    return newFixedLengthResponse(Response.Status.OK, "application/json", version);
                case "/app.apk":
                    return newFixedLengthResponse(Response.Status.OK, "application/vnd.android.package-archive", new FileInputStream(apk), apk.length());
                default:
                    return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
            }
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.getMessage());
        }
    }
}
