package unnamed;

import com.github.catvod.Proxy;
import com.github.catvod.crawler.DebugLogStore;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import fi.iki.elonen.NanoHTTPD;

/**
 * The app's HTTP server on this device and its LAN. It takes the first free port from 9978 and
 * tells Proxy. It serves the debug log, the console's pages and API (ConsoleApi), the
 * scripts and styles those pages load from /console/static/, and the phone's folder uploads.
 */
public final class LocalServer {

    public static final LocalServer instance = new LocalServer();

    private static final RequestRouter console = new ConsoleApi();
    private static final UploadManager uploads = new UploadManager();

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
            String uri = session.getUri();
            if (console.isConsolePath(uri)) {
                HashMap<String, String> files = new HashMap<>();
                try {
                    if (session.getMethod() == Method.POST) session.parseBody(files);
                } catch (IOException | ResponseException e) {
                    return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, String.valueOf(e.getMessage()));
                }
                return console.serve(session, uri, files);
            }
            if (uri.startsWith("/console/static/")) return staticFile(session, uri.substring("/console/static/".length()));
            if (uri.startsWith("/upload/")) return upload(session, uri.substring("/upload/".length()));
            if (!"/debug/logs".equals(uri)) return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
            if (!AuthUtil.verify(session)) return newFixedLengthResponse(Response.Status.FORBIDDEN, MIME_PLAINTEXT, "Forbidden");
            return newFixedLengthResponse(Response.Status.OK, "text/plain; charset=utf-8", DebugLogStore.text());
        }

        /**
         * A paired phone uploads a VOD or live folder under files/upload/<type>: "begin" takes
         * {type, name} and answers the session's token and folder, "file" writes one file (the
         * multipart field "file") at the relative path "path" of the session "token".
         */
        private static Response upload(IHTTPSession session, String action) {
            if (!local(session) || !PairingHolder.session.isValid(session.getHeaders().get("x-eldertv-token"))) {
                // The body is left unread, so the connection cannot carry another request.
                Response refused = newFixedLengthResponse(Response.Status.UNAUTHORIZED, MIME_PLAINTEXT, "Unauthorized");
                refused.closeConnection(true);
                return refused;
            }
            if (session.getMethod() != Method.POST) return newFixedLengthResponse(Response.Status.FORBIDDEN, MIME_PLAINTEXT, "Forbidden");
            try {
                HashMap<String, String> files = new HashMap<>();
                session.parseBody(files);
                File root = FileUtil.resolveDir("upload");
                JsonObject out = new JsonObject();
                if (action.equals("begin")) {
                    JsonObject body = ConsoleApi.parsePostData(files);
                    String type = JsonUtil.getString(body, "type");
                    String token = uploads.beginUpload(root, new File(root, type), JsonUtil.getString(body, "name"), type);
                    out.addProperty("token", token);
                    out.addProperty("folder", uploads.findSession(token).target.getPath());
                } else if (action.equals("file")) {
                    String part = files.get("file");
                    if (part == null) ErrorReporter.report("no file");
                    uploads.uploadFile(new File(part), session.getParms().get("token"), session.getParms().get("path"));
                    out.addProperty("ok", true);
                } else {
                    return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
                }
                return ConsoleApi.jsonResponse(out);
            } catch (IllegalArgumentException | IOException | ResponseException e) {
                return newFixedLengthResponse(Response.Status.BAD_REQUEST, "text/plain; charset=utf-8", String.valueOf(e.getMessage()));
            }
        }

        /** A client on this device or its network, the ones the console serves. */
        private static boolean local(IHTTPSession session) {
            String client = AuthUtil.identify(session);
            return AuthUtil.isAllowed(client) || AuthUtil.isTrusted(client);
        }

        private static Response staticFile(IHTTPSession session, String name) {
            if (!local(session)) return newFixedLengthResponse(Response.Status.UNAUTHORIZED, MIME_PLAINTEXT, "Unauthorized");
            if (!name.matches("[a-z]+\\.(js|css)")) return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
            try {
                return newChunkedResponse(Response.Status.OK, name.endsWith(".js") ? "text/javascript; charset=utf-8" : "text/css; charset=utf-8", AssetLoader.open("console/" + name));
            } catch (IOException e) {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
            }
        }
    }
}
