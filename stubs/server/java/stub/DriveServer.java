/*
 * Stand-in for the cloud drives' web services (Quark, UC and Baidu), which these machines cannot
 * reach. It keeps the shares given to it (a manifest, or share()) and one account per drive, and
 * answers the calls the app's drivers make from that state: QR sign-in (a code waits until the
 * phone confirms it, see confirm, or expires), sessions by cookie, share tokens and listings,
 * folders, saving a shared file into the account, deleting, and play links that serve the saved
 * file's bytes. It does not transcode: every quality a file lists plays its own bytes. The app's
 * requests reach it when the setting drive_server names it, with the drive's host as the first
 * path segment.
 */
package stub;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import fi.iki.elonen.NanoHTTPD;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public final class DriveServer extends NanoHTTPD {

    /** A file or folder of a share or of an account; a folder's parent is "0" at the top. */
    public static final class Node {
        public final String fid;
        public final String parent;
        public final String name;
        public final boolean dir;
        public final File data;
        public final List<String> resolutions;

        Node(String fid, String parent, String name, boolean dir, File data, List<String> resolutions) {
            this.fid = fid;
            this.parent = parent;
            this.name = name;
            this.dir = dir;
            this.data = data;
            this.resolutions = resolutions;
        }

        long size() {
            return dir ? 0 : data.length();
        }
    }

    /** A shared link: its drive, id, extraction code, files, and the token its listing takes. */
    public static final class Share {
        final String drive;
        final String id;
        final String password;
        final LinkedHashMap<String, Node> nodes = new LinkedHashMap<>();
        final String token;

        Share(String drive, String id, String password, String token) {
            this.drive = drive;
            this.id = id;
            this.password = password;
            this.token = token;
        }
    }

    private final AtomicInteger ids = new AtomicInteger();
    /**
     * Shares, accounts, QR codes and sessions live only in this object's maps, so each new server
     * starts empty, unlike the real drive services, which keep accounts and their saved files.
     */
    private final Map<String, Share> shares = new HashMap<>();
    /** Each drive's account: its files by id. */
    private final Map<String, LinkedHashMap<String, Node>> accounts = new HashMap<>();
    /** QR codes by token: "waiting", "confirmed" or "expired". */
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> latestCode = new HashMap<>();
    /** Tickets and sessions, each naming its drive. */
    private final Map<String, String> tickets = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    /** Baidu's web sessions (STOKEN), which its pan pages give a passport session (BDUSS). */
    private final Set<String> panSessions = new HashSet<>();

    public DriveServer() {
        super("127.0.0.1", 0);
    }

    /** Starts listening and gives the value for the setting drive_server. */
    public String begin() throws IOException {
        start(SOCKET_READ_TIMEOUT, true);
        return base();
    }

    private String base() {
        return "http://127.0.0.1:" + getListeningPort();
    }

    /**
     * The shares of a manifest: a JSON array of {drive, id, password, files: {path in the share:
     * file on this machine}, resolutions (optional, "super" and "high" otherwise)}.
     */
    public DriveServer load(File manifest) throws Exception {
        JSONArray list = new JSONArray(new String(Files.readAllBytes(manifest.toPath()), "UTF-8"));
        for (int i = 0; i < list.length(); i++) {
            JSONObject share = list.getJSONObject(i);
            Map<String, File> files = new LinkedHashMap<>();
            JSONObject given = share.getJSONObject("files");
            for (Iterator<String> keys = given.keys(); keys.hasNext(); ) {
                String path = keys.next();
                files.put(path, new File(given.getString(path)));
            }
            JSONArray resolutions = share.optJSONArray("resolutions");
            List<String> levels = new ArrayList<>();
            for (int n = 0; resolutions != null && n < resolutions.length(); n++) levels.add(resolutions.getString(n));
            share(share.getString("drive"), share.getString("id"), share.optString("password"), files, levels.isEmpty() ? Arrays.asList("super", "high") : levels);
        }
        return this;
    }

    /** Shares the files under their paths (folders made from the path's parts) on the drive. */
    public synchronized void share(String drive, String id, String password, Map<String, File> files, List<String> resolutions) {
        Share share = new Share(drive, id, password, "st" + ids.incrementAndGet());
        for (Map.Entry<String, File> file : files.entrySet()) {
            String parent = "0";
            String[] parts = file.getKey().split("/");
            for (int i = 0; i < parts.length; i++) {
                String name = parts[i];
                boolean dir = i < parts.length - 1;
                Node found = null;
                for (Node node : share.nodes.values()) if (node.parent.equals(parent) && node.name.equals(name)) found = node;
                if (found == null) {
                    found = new Node(String.valueOf(ids.incrementAndGet()), parent, name, dir, dir ? null : file.getValue(), resolutions);
                    share.nodes.put(found.fid, found);
                }
                parent = found.fid;
            }
        }
        shares.put(drive + ":" + id, share);
    }

    /** The sharer takes the link down. */
    public synchronized void unshare(String drive, String id) {
        shares.remove(drive + ":" + id);
    }

    /** The phone scans the drive's newest QR code and confirms the sign-in. */
    public synchronized void confirm(String drive) {
        codes.put(latestCode.get(drive), "confirmed");
    }

    /** The drive's newest QR code expires before anyone scans it. */
    public synchronized void expire(String drive) {
        codes.put(latestCode.get(drive), "expired");
    }

    /**
     * The drive ends its web sessions, as when a sign-in expires: Quark's and UC's cookies stop
     * working, while Baidu's passport session stays and its pages give a new web session.
     */
    public synchronized void endSessions(String drive) {
        if (drive.equals("baidu")) panSessions.clear();
        else sessions.values().removeIf(drive::equals);
    }

    /** The account's owner deletes the files saved in it. */
    public synchronized void deleteSaved(String drive) {
        account(drive).values().removeIf(node -> !node.dir);
    }

    /** The names of the files saved in the drive's account. */
    public synchronized List<String> saved(String drive) {
        List<String> names = new ArrayList<>();
        for (Node node : account(drive).values()) if (!node.dir) names.add(node.name);
        return names;
    }

    @Override
    public synchronized Response serve(IHTTPSession session) {
        try {
            Map<String, String> files = new HashMap<>();
            if (session.getMethod() == Method.POST) session.parseBody(files);
            Map<String, String> query = session.getParms();
            JSONObject body = files.containsKey("postData") ? new JSONObject(files.get("postData")) : new JSONObject();
            String path = session.getUri();
            String cookie = session.getHeaders().getOrDefault("cookie", "");
            if (path.startsWith("/media/")) return media(path.substring(7));
            int slash = path.indexOf('/', 1);
            String host = path.substring(1, slash);
            String call = path.substring(slash);
            if (host.endsWith("baidu.com")) return baidu(host, call, query, cookie);
            String drive = host.endsWith("quark.cn") ? "quark" : "uc";
            return quark(drive, call, query, body, cookie);
        } catch (Exception e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.toString());
        }
    }

    // ---- Quark and UC ----

    private Response quark(String drive, String call, Map<String, String> query, JSONObject body, String cookie) throws Exception {
        if (call.endsWith("/getTokenForQrcodeLogin")) {
            String token = "qr" + ids.incrementAndGet();
            codes.put(token, "waiting");
            latestCode.put(drive, token);
            return json(new JSONObject().put("status", 2000000).put("data", new JSONObject().put("members", new JSONObject().put("token", token))));
        }
        if (call.endsWith("/getServiceTicketByQrcodeToken")) {
            String state = codes.getOrDefault(query.get("token"), "expired");
            if (state.equals("expired")) return json(new JSONObject().put("status", 50004002).put("message", "token expired"));
            if (!state.equals("confirmed")) return json(new JSONObject().put("status", 50004001).put("message", "waiting"));
            codes.remove(query.get("token"));
            String ticket = "ticket" + ids.incrementAndGet();
            tickets.put(ticket, drive);
            return json(new JSONObject().put("status", 2000000).put("data", new JSONObject().put("members", new JSONObject().put("service_ticket", ticket))));
        }
        if (call.equals("/account/info")) {
            Response response = json(new JSONObject().put("success", drive.equals(tickets.get(query.get("st")))));
            if (drive.equals(tickets.remove(query.get("st")))) {
                String id = "s" + ids.incrementAndGet();
                sessions.put(id, drive);
                response.addHeader("Set-Cookie", "__pus=" + id + "; Path=/; HttpOnly");
            }
            return response;
        }
        String api = call.substring(call.indexOf("/clouddrive/") + 12);
        if (api.equals("share/sharepage/token")) {
            Share share = shares.get(drive + ":" + body.optString("pwd_id"));
            if (share == null) return json(Response.Status.NOT_FOUND, new JSONObject().put("code", 41006).put("message", "分享不存在"));
            if (!share.password.equals(body.optString("passcode"))) return json(new JSONObject().put("code", 41008).put("message", "提取码不对"));
            return json(new JSONObject().put("code", 0).put("data", new JSONObject().put("stoken", share.token)));
        }
        if (api.equals("share/sharepage/detail")) {
            Share share = shares.get(drive + ":" + query.get("pwd_id"));
            if (share == null || !share.token.equals(query.get("stoken"))) return json(new JSONObject().put("code", 41004).put("message", "分享已失效"));
            List<Node> children = children(share.nodes, query.get("pdir_fid"));
            int size = Integer.parseInt(query.get("_size"));
            int from = (Integer.parseInt(query.get("_page")) - 1) * size;
            JSONArray list = new JSONArray();
            for (Node node : children.subList(Math.min(from, children.size()), Math.min(from + size, children.size()))) {
                list.put(quarkEntry(node).put("share_fid_token", "t" + node.fid));
            }
            return json(new JSONObject().put("code", 0).put("data", new JSONObject().put("list", list)).put("metadata", new JSONObject().put("_total", children.size())));
        }
        String session = cookieValue(cookie, "__pus");
        if (session == null || !drive.equals(sessions.get(session))) return json(Response.Status.UNAUTHORIZED, new JSONObject().put("code", 31001).put("message", "require login"));
        LinkedHashMap<String, Node> account = account(drive);
        JSONObject answer = new JSONObject().put("code", 0);
        if (api.equals("config") || api.equals("file/sort")) {
            JSONArray list = new JSONArray();
            for (Node node : children(account, query.getOrDefault("pdir_fid", "0"))) list.put(quarkEntry(node));
            answer.put("data", new JSONObject().put("list", list));
        } else if (api.equals("file")) {
            Node folder = new Node(String.valueOf(ids.incrementAndGet()), body.getString("pdir_fid"), body.getString("file_name"), true, null, null);
            account.put(folder.fid, folder);
            answer.put("data", new JSONObject().put("fid", folder.fid));
        } else if (api.equals("share/sharepage/save")) {
            Share share = shares.get(drive + ":" + body.optString("pwd_id"));
            if (share == null || !share.token.equals(body.optString("stoken"))) return json(new JSONObject().put("code", 41004).put("message", "分享已失效"));
            Node source = share.nodes.get(body.getJSONArray("fid_list").getString(0));
            if (source == null || !("t" + source.fid).equals(body.getJSONArray("fid_token_list").getString(0))) return json(new JSONObject().put("code", 41012).put("message", "文件不在分享里"));
            Node copy = new Node(String.valueOf(ids.incrementAndGet()), body.getString("to_pdir_fid"), source.name, false, source.data, source.resolutions);
            account.put(copy.fid, copy);
            answer.put("data", new JSONObject().put("task_id", "task" + copy.fid));
        } else if (api.equals("task")) {
            String fid = query.get("task_id").substring(4);
            answer.put("data", new JSONObject().put("status", 2).put("save_as", new JSONObject().put("save_as_top_fids", new JSONArray().put(fid))));
        } else if (api.equals("file/delete")) {
            JSONArray list = body.getJSONArray("filelist");
            for (int i = 0; i < list.length(); i++) account.remove(list.getString(i));
        } else if (api.equals("file/v2/play")) {
            Node node = account.get(body.getString("fid"));
            if (node == null) return json(new JSONObject().put("code", 41031).put("message", "文件不存在"));
            JSONArray videos = new JSONArray();
            for (String resolution : node.resolutions) {
                videos.put(new JSONObject().put("resolution", resolution).put("accessable", true)
                        .put("video_info", new JSONObject().put("url", base() + "/media/" + drive + "/" + node.fid + "?resolution=" + resolution)));
            }
            answer.put("data", new JSONObject().put("video_list", videos));
        } else if (api.equals("file/download")) {
            Node node = account.get(body.getJSONArray("fids").getString(0));
            answer.put("data", new JSONArray().put(node == null ? new JSONObject() : new JSONObject().put("download_url", base() + "/media/" + drive + "/" + node.fid)));
        } else {
            return json(Response.Status.NOT_FOUND, new JSONObject().put("code", 404).put("message", "unknown call " + api));
        }
        Response response = json(answer);
        // The service hands a refreshed cookie with each answer.
        response.addHeader("Set-Cookie", "__puus=" + session + "u; Path=/");
        return response;
    }

    private static JSONObject quarkEntry(Node node) throws Exception {
        return new JSONObject().put("fid", node.fid).put("file_name", node.name).put("dir", node.dir).put("size", node.size());
    }

    // ---- Baidu ----

    private Response baidu(String host, String call, Map<String, String> query, String cookie) throws Exception {
        if (call.equals("/v2/api/getqrcode")) {
            String sign = "qr" + ids.incrementAndGet();
            codes.put(sign, "waiting");
            latestCode.put("baidu", sign);
            Response response = json(new JSONObject().put("errno", 0).put("sign", sign).put("imgurl", "passport.baidu.com/qrimage/" + sign));
            response.addHeader("Set-Cookie", "BAIDUID=" + sign + "; Path=/");
            return response;
        }
        if (call.startsWith("/qrimage/")) return qrPicture("https://wappass.baidu.com/wp/?qrlogin&sign=" + call.substring(9));
        if (call.equals("/channel/unicast")) {
            String sign = query.get("channel_id");
            String state = codes.getOrDefault(sign, "expired");
            if (state.equals("waiting")) return json(new JSONObject().put("errno", 1));
            JSONObject channel = new JSONObject().put("status", state.equals("expired") ? 2 : 0);
            if (state.equals("confirmed")) {
                codes.remove(sign);
                String ticket = "bduss" + ids.incrementAndGet();
                tickets.put(ticket, "baidu");
                channel.put("v", ticket);
            }
            return json(new JSONObject().put("errno", 0).put("channel_v", channel.toString()));
        }
        if (call.equals("/v3/login/main/qrbdusslogin")) {
            String ticket = query.get("bduss");
            if (!"baidu".equals(tickets.remove(ticket))) return text("{'errInfo':{'no':'1'}}");
            String id = "B" + ids.incrementAndGet();
            sessions.put(id, "baidu");
            Response response = text("callback({'errInfo':{'no':'0'},'data':{'session':{'bduss':'" + id + "','ptoken':'p" + id + "'}}})");
            response.addHeader("Set-Cookie", "BDUSS=" + id + "; Path=/");
            return response;
        }
        String session = cookieValue(cookie, "BDUSS");
        boolean signedIn = session != null && "baidu".equals(sessions.get(session));
        if (call.equals("/disk/main") || call.equals("/disk/home")) {
            if (!signedIn) return redirect("https://passport.baidu.com/v2/?login");
            if (call.equals("/disk/home")) return text("<html>home</html>");
            String web = "S" + ids.incrementAndGet();
            panSessions.add(web);
            Response response = redirect("/disk/home");
            response.addHeader("Set-Cookie", "STOKEN=" + web + "; Path=/");
            return response;
        }
        if (call.equals("/share/verify")) {
            Share share = shares.get("baidu:1" + query.get("surl"));
            if (share == null) return json(new JSONObject().put("errno", 105));
            if (!share.password.equals(query.get("pwd"))) return json(new JSONObject().put("errno", -9));
            return json(new JSONObject().put("errno", 0).put("randsk", share.token));
        }
        if (call.equals("/share/list")) {
            Share share = null;
            for (Share each : shares.values()) if (each.drive.equals("baidu") && each.token.equals(cookieValue(cookie, "BDCLND"))) share = each;
            if (share == null) return json(new JSONObject().put("errno", -9));
            String parent = "0";
            if (query.containsKey("dir")) for (Node node : share.nodes.values()) if (path(share.nodes, node).equals(query.get("dir"))) parent = node.fid;
            JSONArray list = new JSONArray();
            for (Node node : children(share.nodes, parent)) list.put(baiduEntry(share.nodes, node));
            return json(new JSONObject().put("errno", 0).put("uk", "u1").put("share_id", share.id).put("list", list));
        }
        if (!signedIn || !panSessions.contains(cookieValue(cookie, "STOKEN"))) return json(new JSONObject().put("errno", -6));
        LinkedHashMap<String, Node> account = account("baidu");
        if (call.equals("/api/gettemplatevariable")) return json(new JSONObject().put("errno", 0).put("result", new JSONObject().put("bdstoken", "bd" + session)));
        if (call.equals("/api/list")) {
            String parent = "0";
            for (Node node : account.values()) if (path(account, node).equals(query.get("dir"))) parent = node.fid;
            JSONArray list = new JSONArray();
            for (Node node : children(account, parent)) list.put(baiduEntry(account, node));
            return json(new JSONObject().put("errno", 0).put("list", list));
        }
        if (call.equals("/api/create")) {
            String name = query.get("path").substring(1);
            Node folder = new Node(String.valueOf(ids.incrementAndGet()), "0", name, true, null, null);
            account.put(folder.fid, folder);
            return json(new JSONObject().put("errno", 0).put("path", path(account, folder)));
        }
        if (call.equals("/share/transfer")) {
            Share share = null;
            for (Share each : shares.values()) if (each.drive.equals("baidu") && each.id.equals(query.get("shareid")) && each.token.equals(query.get("sekey"))) share = each;
            if (share == null) return json(new JSONObject().put("errno", 105));
            Node source = share.nodes.get(new JSONArray(query.get("fsidlist")).getString(0));
            String parent = null;
            for (Node node : account.values()) if (node.dir && path(account, node).equals(query.get("path"))) parent = node.fid;
            if (source == null || parent == null) return json(new JSONObject().put("errno", 2).put("show_msg", "文件不在"));
            Node copy = new Node(String.valueOf(ids.incrementAndGet()), parent, source.name, false, source.data, source.resolutions);
            account.put(copy.fid, copy);
            return json(new JSONObject().put("errno", 0).put("extra", new JSONObject().put("list", new JSONArray().put(new JSONObject().put("to", path(account, copy))))));
        }
        if (call.equals("/api/streaming")) {
            for (Node node : account.values()) {
                if (!node.dir && path(account, node).equals(query.get("path"))) {
                    return text("#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\n" + base() + "/media/baidu/" + node.fid + "\n#EXT-X-ENDLIST\n");
                }
            }
            return json(new JSONObject().put("errno", 31066));
        }
        if (call.equals("/api/filemanager")) {
            JSONArray list = new JSONArray(query.get("filelist"));
            for (int i = 0; i < list.length(); i++) {
                for (Iterator<Node> it = account.values().iterator(); it.hasNext(); ) if (path(account, it.next()).equals(list.getString(i))) it.remove();
            }
            return json(new JSONObject().put("errno", 0));
        }
        return json(Response.Status.NOT_FOUND, new JSONObject().put("errno", 404));
    }

    private static String path(Map<String, Node> nodes, Node node) {
        return (node.parent.equals("0") ? "" : path(nodes, nodes.get(node.parent))) + "/" + node.name;
    }

    private static JSONObject baiduEntry(Map<String, Node> nodes, Node node) throws Exception {
        return new JSONObject().put("fs_id", node.fid).put("server_filename", node.name).put("isdir", node.dir ? 1 : 0).put("size", node.size()).put("path", path(nodes, node));
    }

    // ---- shared ----

    private LinkedHashMap<String, Node> account(String drive) {
        return accounts.computeIfAbsent(drive, each -> new LinkedHashMap<>());
    }

    private static List<Node> children(Map<String, Node> nodes, String parent) {
        List<Node> children = new ArrayList<>();
        for (Node node : nodes.values()) if (node.parent.equals(parent)) children.add(node);
        return children;
    }

    private static String cookieValue(String cookie, String name) {
        for (String pair : cookie.split(";")) {
            String[] parts = pair.trim().split("=", 2);
            if (parts.length == 2 && parts[0].equals(name)) return parts[1];
        }
        return null;
    }

    /** A saved file's bytes (the play and download links). */
    private Response media(String path) throws IOException {
        String[] parts = path.split("/");
        Node node = parts.length == 2 ? account(parts[0]).get(parts[1]) : null;
        if (node == null || node.dir) return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
        return newFixedLengthResponse(Response.Status.OK, "application/octet-stream", new FileInputStream(node.data), node.data.length());
    }

    private static Response qrPicture(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < matrix.getHeight(); y++) for (int x = 0; x < matrix.getWidth(); x++) image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return newFixedLengthResponse(Response.Status.OK, "image/png", new ByteArrayInputStream(png.toByteArray()), png.size());
    }

    private static Response redirect(String location) {
        Response response = newFixedLengthResponse(Response.Status.FOUND, MIME_PLAINTEXT, "");
        response.addHeader("Location", location);
        return response;
    }

    private static Response text(String text) {
        return newFixedLengthResponse(Response.Status.OK, "text/html; charset=utf-8", text);
    }

    private static Response json(JSONObject answer) {
        return json(Response.Status.OK, answer);
    }

    private static Response json(Response.Status status, JSONObject answer) {
        return newFixedLengthResponse(status, "application/json; charset=utf-8", answer.toString());
    }
}
