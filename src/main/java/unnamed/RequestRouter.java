package unnamed;

import java.util.HashMap;

import fi.iki.elonen.NanoHTTPD;

/** Paths of the local server that one handler answers. */
public interface RequestRouter {

    boolean isConsolePath(String path);

    /** {@code files} holds the parsed body; a raw POST body is under "postData". */
    NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session, String uri, HashMap<String, String> files);
}
