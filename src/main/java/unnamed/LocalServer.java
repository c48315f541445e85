package unnamed;

import com.github.catvod.Proxy;
import com.github.catvod.crawler.DebugLogStore;

import java.io.IOException;

import fi.iki.elonen.NanoHTTPD;

/** The app's HTTP server on this device and its LAN. It takes the first free port from 9978 and tells Proxy. */
public final class LocalServer {

    public static final LocalServer instance = new LocalServer();

    private NanoHTTPD server;

    public synchronized void start() {
        for (int port = 9978; server == null && port < 9999; port++) {
            NanoHTTPD candidate = new Server(port);
            try {
                candidate.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
                server = candidate;
                Proxy.setPort(port);
            } catch (IOException e) {
                // the port is taken: try the next one
            }
        }
    }

    private static final class Server extends NanoHTTPD {

        Server(int port) {
            super(port);
        }

        @Override
        public Response serve(IHTTPSession session) {
            if (!"/debug/logs".equals(session.getUri())) return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
            if (!AuthUtil.verify(session)) return newFixedLengthResponse(Response.Status.FORBIDDEN, MIME_PLAINTEXT, "Forbidden");
            return newFixedLengthResponse(Response.Status.OK, "text/plain; charset=utf-8", DebugLogStore.text());
        }
    }
}
