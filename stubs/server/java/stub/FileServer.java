/*
 * Stand-in for the web hosts of subscriptions, seed lists and live lists, which the code does not
 * name: it serves the files of the folder it is given. It listens on 127.0.0.2, a loopback
 * address other than 127.0.0.1, which the aggregation refuses as "this device". In a list (.txt),
 * the address http://127.0.0.2:PORT/ stands for its own, whose port is chosen when it starts.
 */
package stub;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;

public final class FileServer extends NanoHTTPD {

    private final File root;

    public FileServer(File root) {
        super("127.0.0.2", 0);
        this.root = root;
    }

    /** The address that the start command's steps and the lists write for this server's. */
    public static final String PLACEHOLDER = "http://127.0.0.2:PORT/";

    /** Starts listening and gives the address of the folder. */
    public String begin() throws IOException {
        start(SOCKET_READ_TIMEOUT, true);
        return address();
    }

    private String address() {
        return "http://127.0.0.2:" + getListeningPort() + "/";
    }

    @Override
    public Response serve(IHTTPSession session) {
        File file = new File(root, session.getUri());
        try {
            if (!file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator) || !file.isFile()) {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
            }
            String type = file.getName().endsWith(".json") ? "application/json" : "text/plain; charset=utf-8";
            if (file.getName().endsWith(".txt")) return newFixedLengthResponse(Response.Status.OK, type, new String(Files.readAllBytes(file.toPath()), "UTF-8").replace(PLACEHOLDER, address()));
            return newFixedLengthResponse(Response.Status.OK, type, new FileInputStream(file), file.length());
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.getMessage());
        }
    }
}
