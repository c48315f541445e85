/*
 * Stand-in for the subtitle site's search API (api.assrt.net), which these machines cannot reach.
 * It searches the subtitle files of the folder it is given by name: each file is one subtitle, and
 * each sub-folder one subtitle whose file list is a zip of the folder, made when asked for. A
 * search needs a token, any that is not empty. The app's requests reach it when the setting
 * subtitle_server names it, with the site's host as the first path segment.
 */
package stub;

import fi.iki.elonen.NanoHTTPD;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class SubtitleServer extends NanoHTTPD {

    private final File root;

    public SubtitleServer(File root) {
        super("127.0.0.1", 0);
        this.root = root;
    }

    /** Starts listening and gives the value for the setting subtitle_server. */
    public String begin() throws IOException {
        start(SOCKET_READ_TIMEOUT, true);
        return "http://127.0.0.1:" + getListeningPort();
    }

    @Override
    public Response serve(IHTTPSession session) {
        String path = session.getUri();
        try {
            if (path.equals("/api.assrt.net/v1/sub/search")) return search(session.getParms());
            if (path.startsWith("/file/")) return file(new File(root, path.substring(6)));
            if (path.startsWith("/zip/") && path.endsWith(".zip")) return zip(new File(root, path.substring(5, path.length() - 4)));
        } catch (Exception e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.toString());
        }
        return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
    }

    private Response search(Map<String, String> query) throws Exception {
        JSONObject answer = new JSONObject();
        if (query.getOrDefault("token", "").isEmpty()) {
            answer.put("status", 101).put("errmsg", "token required");
            return newFixedLengthResponse(Response.Status.OK, "application/json", answer.toString());
        }
        String keyword = query.getOrDefault("q", "").toLowerCase(Locale.ROOT);
        int pos = Integer.parseInt(query.getOrDefault("pos", "0"));
        int count = Integer.parseInt(query.getOrDefault("cnt", "15"));
        File[] files = root.listFiles();
        Arrays.sort(files);
        List<File> found = new ArrayList<>();
        for (File file : files) if (file.getName().toLowerCase(Locale.ROOT).contains(keyword)) found.add(file);
        JSONArray subs = new JSONArray();
        for (int i = pos; i < Math.min(found.size(), pos + count); i++) subs.put(subtitle(i + 1, found.get(i)));
        answer.put("status", 0).put("sub", new JSONObject().put("subs", subs));
        return newFixedLengthResponse(Response.Status.OK, "application/json", answer.toString());
    }

    /** A file as a subtitle, its language the part of its name before the extension; a folder as a zip. */
    private JSONObject subtitle(int id, File file) throws Exception {
        String name = file.getName();
        String url = file.isDirectory() ? "/zip/" + encode(name) + ".zip" : "/file/" + encode(name);
        String[] parts = name.split("\\.");
        String lang = parts.length > 2 ? parts[parts.length - 2] : "";
        JSONArray list = new JSONArray().put(new JSONObject().put("url", base() + url).put("f", file.isDirectory() ? name + ".zip" : name));
        return new JSONObject().put("id", id).put("native_name", name).put("videoname", parts[0])
                .put("lang", new JSONObject().put("desc", lang)).put("filelist", list);
    }

    /** A valid path segment, as a site gives; NanoHTTPD decodes it again when serving. */
    private static String encode(String name) throws IOException {
        return URLEncoder.encode(name, "UTF-8").replace("+", "%20");
    }

    private String base() {
        return "http://127.0.0.1:" + getListeningPort();
    }

    private Response file(File file) throws IOException {
        if (!file.isFile() || !file.getCanonicalPath().startsWith(root.getCanonicalPath())) return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
        return newFixedLengthResponse(Response.Status.OK, "text/plain; charset=utf-8", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }

    private Response zip(File folder) throws IOException {
        if (!folder.isDirectory() || !folder.getCanonicalPath().startsWith(root.getCanonicalPath())) return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            File[] files = folder.listFiles();
            Arrays.sort(files);
            for (File file : files) {
                zip.putNextEntry(new ZipEntry(folder.getName() + "/" + file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
        return newFixedLengthResponse(Response.Status.OK, "application/zip", new ByteArrayInputStream(bytes.toByteArray()), bytes.size());
    }
}
