/*
 * Receives folder uploads into a root directory in two steps. beginUpload checks the entry type
 * and folder name, clears or creates the target folder and returns a random token. uploadFile then
 * copies each file into that folder under the token's session. Sessions sit in an
 * insertion-ordered map guarded by those two synchronized methods, and each begin or lookup first
 * drops idle sessions and their folders.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;

public final class UploadManager {
    private static final long MAX_FILE_BYTES = 100L * 1024L * 1024L; // 100MB
    private static final long MAX_TOTAL_BYTES = 500L * 1024L * 1024L; // 500MB
    private static final int MAX_FILES = 1000;
    /**
     * MAX_DEPTH caps the segments of a relative path ("a/b/c" is 3), and MAX_NAME caps the length
     * of each segment.
     */
    private static final int MAX_DEPTH = 10;
    private static final int MAX_NAME = 120;
    private static final long SESSION_TTL_MS = 30L * 60L * 1000L; // 30分钟
    private static final int MAX_SESSIONS = 8; // 同时最多保留几次没传完的上传
    /**
     * Supplies the 16 random bytes of each token.
     */
    public static final SecureRandom random = new SecureRandom();

    public final LinkedHashMap<String, FileHolder> sessions = new LinkedHashMap<>(); // 没传完的上传，键是令牌
    public final Clock timeSource;

    public UploadManager() {
        timeSource = new Clock(0);
    }

    /**
     * Canonical paths resolve "..", "." and symbolic links before comparing. Appending the
     * separator keeps a sibling such as /data/root2 from passing as inside /data/root. On failure
     * it reports and returns null.
     */
    public static File resolveWithin(File root, File file) throws IOException {
        File r = root.getCanonicalFile(), f = file.getCanonicalFile();
        if (!f.equals(r) && !f.getPath().startsWith(r.getPath() + File.separator)) {
            ErrorReporter.report("Path outside root");
            return null;
        }
        return f;
    }

    // 文件名和文件夹名都得过这一关——防路径穿越（"../"）
    public static void validateFileName(String name) {
        // Each rejection reports through ErrorReporter and returns instead of throwing; the
        // control-character scan stops at the first hit.
        if (name == null || name.isEmpty() || name.equals(".") || name.trim().isEmpty()
                || name.length() > MAX_NAME) {
            ErrorReporter.report("Invalid file name");
            return;
        }
        if (name.contains("/") || name.contains("\\") || name.contains("..")) {
            ErrorReporter.report("Invalid file name");
            return;
        }
        for (int i = 0; i < name.length(); i++) {
            if (Character.isISOControl(name.charAt(i))) { ErrorReporter.report("Invalid file name"); break; }
        }
    }

    // 把输入流写进文件；.m3u/.m3u8 打不开时改写到名字后面加 .txt 的文件里。
    // 写进去的长度和预期对不上就返回 null。
    public static File saveStream(InputStream in, File part, long expected, String tag) throws IOException {
        File parent = part.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("建不了文件夹 " + parent.getName() + tag);
        }
        File out = part;
        OutputStream stream;
        try { stream = new FileOutputStream(part); }
        catch (IOException e) { String nm = part.getName().toLowerCase(Locale.ROOT);
            if (!nm.endsWith(".m3u") && !nm.endsWith(".m3u8")) {
                throw new IOException("写不进 " + part.getName() + "：" + e.getMessage(), e);}
            File flat = new File(parent, part.getName() + ".txt");
            stream = new FileOutputStream(flat); out = flat; }
        // Both streams, including the caller's input, are closed here before the length check, so
        // out.length() sees every written byte.
        try (InputStream input = in; OutputStream output = stream) {
            byte[] buf = new byte[16384]; int n;
            while ((n = in.read(buf)) != -1) output.write(buf, 0, n);
        } catch (IOException e) { throw new IOException("写不进 " + out.getName() + "：" + e.getMessage(), e);}
        // A negative expected skips the length check.
        if (expected >= 0 && out.length() != expected) { ErrorReporter.report(out.getName(), "写入不完整 "); return null;}
        return out; }

    public synchronized String beginUpload(File root, File parentDir, String folderName, String type) throws IOException {
        if (!"vod".equals(type) && !"live".equals(type)) throw new IOException("Invalid entry type");
        validateFileName(folderName);
        File base = resolveWithin(root, parentDir);
        if (!base.isDirectory() && !base.mkdirs()) throw new IOException("建不了上传文件夹");
        File target = new File(base, folderName);
        // Rejects a folder name that resolves anywhere but directly inside base, or whose
        // canonical name differs, as with a symbolic link.
        File targetParent = target.getCanonicalFile().getParentFile();
        if (targetParent == null || !targetParent.equals(base.getCanonicalFile())
                || !target.getCanonicalFile().getName().equals(target.getName())) {
            throw new IOException("Invalid file name");
        }
        long now = System.currentTimeMillis();
        removeExpired(now);
        // The eight-session cap applies only to a new folder, because restarting a folder that
        // already has a session replaces that session.
        if (!sessions.values().stream().anyMatch(h -> h.target.equals(target)) && sessions.size() >= MAX_SESSIONS) {
            throw new IOException("电视上还有没传完的上传，等一会儿再试");
        }
        // NOFOLLOW_LINKS makes a symbolic link here count as a non-directory, so it ends in the
        // exception rather than being walked.
        if (Files.exists(target.toPath(), LinkOption.NOFOLLOW_LINKS)) {
            if (Files.isDirectory(target.toPath(), LinkOption.NOFOLLOW_LINKS)) {
                Files.walkFileTree(target.toPath(), new DeleteVisitor());
            } else { throw new IOException("同名的是一个文件，不能当文件夹用：" + folderName); }
        }
        // mkdirs also returns false for an existing folder, so isDirectory decides.
        if (!target.mkdirs() && !target.isDirectory()) throw new IOException("建不了文件夹 " + folderName);
        // Drops any older session for this folder so its token stops working.
        sessions.values().removeIf(s -> s.target.equals(target));
        byte[] bytes = new byte[16]; random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        // Bytes format as two hex digits even when negative (-1 gives ff), so the token is always
        // 32 characters.
        for (byte b : bytes) sb.append(String.format(Locale.ROOT, "%02x", b));
        String token = sb.toString();
        sessions.put(token, new FileHolder(root, target, type, now));
        return token;
    }

    // 把超过半小时没动静的上传丢掉，连同它的文件夹一起删
    public void removeExpired(long now) {
        Iterator<FileHolder> it = sessions.values().iterator();
        while (it.hasNext()) {
            FileHolder holder = it.next();
            // Only idle time strictly over the limit expires a session: exactly 1,800,000 ms idle
            // is kept.
            long idle = now - holder.lastActive;
            if (idle > SESSION_TTL_MS) {
                it.remove();
                // The session is already removed, and deletion errors are swallowed so one folder
                // cannot stop the sweep.
                try { if (Files.exists(holder.target.toPath(), LinkOption.NOFOLLOW_LINKS)
                        && Files.isDirectory(holder.target.toPath(), LinkOption.NOFOLLOW_LINKS)) Files.walkFileTree(holder.target.toPath(), new DeleteVisitor());
                } catch (IOException | RuntimeException ignored) { }
            }
        }
    }

    public synchronized void uploadFile(File sourceFile, String token, String relativePath) throws IOException {
        FileHolder holder = findSession(token);
        String[] parts = null;
        if (relativePath != null && !relativePath.isEmpty() && relativePath.length() <= 400 && !relativePath.startsWith("/")) {
            // The -1 limit keeps trailing empty segments, so "a/" yields "a" and "", and the empty
            // one fails validation.
            String[] split = relativePath.split("/", -1);
            if (split.length <= MAX_DEPTH) {
                for (String p : split) validateFileName(p);
                parts = split;
            } else { ErrorReporter.report("文件夹层数太多"); }
        } else { ErrorReporter.report("Invalid file name"); }
        long size = sourceFile.length();
        if (size > MAX_FILE_BYTES) throw new IOException("单个文件不能超过 100MB：" + parts[parts.length - 1]);

        StringBuilder rb = new StringBuilder();
        if (parts.length > 0) { rb.append(parts[0]); for (int i = 1; i < parts.length; i++) rb.append("/").append(parts[i]);}
        String rel = rb.toString();
        Long old = holder.files.get(rel);
        // The count cap applies only to a new path; replacing a file reuses its slot.
        if (old == null && holder.files.size() >= MAX_FILES) throw new IOException("一次最多上传 " + MAX_FILES + " 个文件");
        // A replaced file's old size is subtracted first: total 300 MB, old 40 MB and new 50 MB
        // give 310 MB.
        long totalNow = holder.totalSize - (old == null ? 0:old) + size;
        if (totalNow > MAX_TOTAL_BYTES) throw new IOException("一次最多上传 500MB");

        File output = new File(holder.target, rel.replace('/', File.separatorChar));
        File resolved = resolveWithin(holder.root, output);
        // Beyond staying under root, the file must lie strictly below the session folder.
        if (!resolved.getPath().startsWith(holder.target.getCanonicalFile().getPath() + File.separator)) throw new IOException("Path outside folder");
        try (InputStream in = Files.newInputStream(sourceFile.toPath())) {
            saveStream(in, resolved, size, "");
        }
        // Totals and lastActive change only after the copy finishes, so a failed write leaves the
        // accounting as it was.
        holder.files.put(rel, size);
        holder.totalSize = totalNow;
        holder.lastActive = System.currentTimeMillis();
    }

    /**
     * Sweeps expired sessions, then refreshes lastActive on a hit so each use extends the session;
     * a null token never matches.
     */
    public FileHolder findSession(String token) {
        long now = System.currentTimeMillis();
        removeExpired(now);
        FileHolder h = token == null ? null : sessions.get(token);
        if (h != null) {
            h.lastActive = System.currentTimeMillis();
            return h; }

        ErrorReporter.report("上传已经过期或被新的上传替换，请重新选择再传一次");
        return null;
    }
}
