package unnamed;

import android.content.Context;
import android.media.session.MediaController;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.github.catvod.crawler.SpiderDebug;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * All behavior works on one target whose type depends on the constructor used. Each method casts
 * target to the type it needs, so calling a method meant for another target type throws
 * ClassCastException.
 */
public class SourceLoader implements ItemCallback, SpecialKindMarker, Resolver, ChangeListener, Observer, Collector {
    public static final BasicMessageFactory FALLBACK_FACTORY = new BasicMessageFactory(1);
    public Object target;

    public SourceLoader(Object arg) {
        this.target = arg;
    }

    @Override
    public void onReset() {
    }

    public SourceLoader(int version, boolean newmutabledefault) {
        switch (version) {
            case 16:
                this.target = new ByteBuffer2(10);
                return;
            case 20:
                this.target = new TreeSet();
                return;
            case 24:
                this.target = new LruCache(500L);
                return;
            case 29:
                HeaderStore headers = new HeaderStore();
                this.target = headers;
                return;
            default:
                Class cls = Classes.type;
                MessageFactory gi;
                try {
                    // The protobuf descriptor factory is looked up by reflection; any failure,
                    // including its absence, falls back to FALLBACK_FACTORY.
                    Class<?> messageFactoryType = Class.forName("com.google.protobuf.DescriptorMessageInfoFactory");
                    gi = (MessageFactory) messageFactoryType.getDeclaredMethod("getInstance", new Class[0]).invoke(null, new Object[0]);
                } catch (Exception e) {
                    gi = SourceLoader.FALLBACK_FACTORY;
                }
                MessageFactory[] factories = {BasicMessageFactory.instance, gi};
                CompositeMessageFactory composite = new CompositeMessageFactory();
                composite.factories = factories;
                byte[] table = Constants.table;
                this.target = composite;
                return;
        }
    }

    public SourceLoader() {
    }

    /**
     * CSeq and User-Agent are always set; Session is added only when an id is given.
     */
    public SourceLoader(String userAgent, String sessionId, int cseq) {
        this(29, false);
        addHeader("User-Agent", userAgent);
        addHeader("CSeq", String.valueOf(cseq));
        if (sessionId != null) {
            addHeader("Session", sessionId);
        }
    }

    /**
     * A null collection leaves the set empty. Every element must be a String and goes through
     * addPath, so it is normalized and deduplicated against ancestors.
     */
    public SourceLoader(AbstractCollection collection) {
        this.target = new TreeSet();
        if (collection == null) {
            return;
        }
        Iterator pathIterator = collection.iterator();
        while (pathIterator.hasNext()) {
            String e = (String) pathIterator.next();
            addPath(e);
        }
    }

    /**
     * Each argument fills one hex digit, n0 lowest, e.g. (1,2,3,4,5,6,7,8) gives 0x87654321.
     * Values above 15 spill into the neighbouring digit because the parts are OR-ed.
     */
    public static int packNibbles(int n0, int n1, int n2, int n3, int n4, int n5, int n6, int n7) {
        return n0 | (n1 << 4) | ((n2 | (n3 << 4)) << 8) | ((n4 | (n5 << 4) | ((n6 | (n7 << 4)) << 8)) << 16);
    }

    public static byte[] readFileBytes(File file) throws IOException {
        try (InputStream in = new FileInputStream(file); ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            byte[] buf = new byte[4096];
            while (true) {
                int n = in.read(buf);
                if (n > 0) {
                    baos.write(buf, 0, n);
                } else {
                    return baos.toByteArray();
                }
            }
        }
    }

    public static String trimBom(String t) {
        if (t == null) {
            return "";
        }
        String s2 = t.trim();
        // trim does not remove U+FEFF, so the BOM is stripped after trimming and the rest is
        // trimmed again; null gives "".
        if (s2.startsWith("\ufeff")) {
            return s2.substring(1).trim();
        }
        return s2;
    }

    public static Context appContext() {
        // Returns null once the referenced context has been collected.
        return (Context) ((WeakReference) AssetLoader.appHolder.contextRef).get();
    }

    /**
     * Returns the stored AES key under this alias or creates one: 256-bit, GCM, no padding,
     * purposes 3 = encrypt | decrypt.
     */
    public static SecretKey getVaultKey() throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, CertificateException {
        KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
        ks.load(null);
        KeyStore.Entry entry = ks.getEntry("eldertv_pan_v1", null);
        if (entry instanceof KeyStore.SecretKeyEntry) {
            return ((KeyStore.SecretKeyEntry) entry).getSecretKey();
        }
        KeyGenerator kg = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder("eldertv_pan_v1", 3).setBlockModes("GCM").setEncryptionPaddings("NoPadding").setKeySize(256).build();
        kg.init(spec);
        return kg.generateKey();
    }

    public static boolean isBotChallenge(String html) {
        String s;
        // Only the first 4096 characters are scanned for the challenge-page markers; a null
        // argument throws.
        if (html.length() > 4096) {
            s = html.substring(0, 4096);
        } else {
            s = html;
        }
        return s.contains("cf-browser-verification") || s.contains("challenge-platform") || s.contains("Just a moment...") || s.contains("cf_chl_opt");
    }

    public static String describeNetworkError(IOException e) {
        String name = e.getClass().getSimpleName();
        // Checked in this order on the simple class name, so a class containing both "Timeout" and
        // "Connect" reports a timeout.
        if (name.contains("Timeout")) {
            return "超时";
        }
        if (name.contains("UnknownHost")) {
            return "域名解析失败";
        }
        if (name.contains("SSL")) {
            return "证书错误";
        }
        if (name.contains("Connect")) {
            return "连不上";
        }
        return "网络错误";
    }

    public static String normalizePath(String path) {
        if (path == null) {
            return "";
        }
        // Example: " \\a//b/ " becomes "a/b". Any "." or ".." segment, and any "../" or "/.."
        // anywhere, makes the result "", which callers treat as rejected.
        String p = path.trim().replace('\\', '/');
        while (p.contains("//")) {
            p = p.replace("//", "/");
        }
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/")) {
            p = StringFormat.dropLast(1, 0, p);
        }
        if (p.equals(".") || p.equals("..") || p.contains("../") || p.contains("/..")) {
            return "";
        }
        return p;
    }

    public void syncClock() {
        long offset;
        synchronized (AssetLoader.clockLock) {
            // Flag and offset are read together under the lock. When no offset is set, the value
            // one above Long.MIN_VALUE is passed instead.
            offset = AssetLoader.clockOffsetSet ? AssetLoader.clockOffset : -9223372036854775807L;
        }
        ((SyncTarget) this.target).offset = offset;
        ((SyncTarget) this.target).apply(true);
    }

    public Metadata readMetadataFrames(DataSource input, ParserContext context, int maxSkip) {
        ByteBuffer2 scratch = (ByteBuffer2) this.target;
        int peekedBytes = 0;
        Metadata metadata = null;
        while (true) {
            int searched = 0;
            while (true) {
                // The window always ends at the last byte peeked so far. The first probe reads 10
                // bytes into [0,10); after that, each probe adds one byte at windowEnd - 1 and the
                // window slides by one stream byte.
                int windowStart = searched % 10;
                int windowEnd = windowStart + 10;
                // When the window start wraps back to 0, the last 9 bytes of the previous window
                // (indexes 10..18) move to 0..8. The next single byte then lands at index 9, so
                // [0,10) again holds 10 consecutive stream bytes.
                if (windowStart == 0 && searched != 0) {
                    byte[] data = scratch.data;
                    System.arraycopy(data, 10, data, 0, 9);
                }
                int readLength;
                if (searched == 0) {
                    readLength = 10;
                } else {
                    readLength = 1;
                }
                try {
                    // lets the EOFException thrown by peekFully be caught here
                    if (false) {
                        throw (EOFException) null;
                    }
                    input.peekFully(windowEnd - readLength, readLength, scratch.data);
                } catch (EOFException e) {
                    // Input ending inside the search is not an error; whatever metadata was
                    // already decoded is returned.
                    input.resetPeekPosition();
                    input.advancePeekPosition(peekedBytes);
                    return metadata;
                }
                scratch.setPosition(windowStart);
                scratch.setLimit(windowEnd);
                if (scratch.bytesLeft() < 3) {
                    RangeCheck.verify(scratch.position, scratch.limit);
                    return null;
                }
                int header = scratch.readUnsignedInt24();
                // Rewinds over the 3 bytes just read, so tagStart is the first byte of the
                // candidate header and readInt below sees the same 4 bytes as a possible audio
                // frame header.
                int tagStart = scratch.position -= 3;
                // "ID3"
                if (header == 4801587) {
                    // Skips the 3 marker bytes, 2 version bytes and 1 flags byte. The synchsafe
                    // size that follows excludes the 10-byte header, e.g. 00 00 02 01 gives
                    // 2*128+1 = 257, so totalSize = 267.
                    scratch.skipBytes(6);
                    int tagSize = scratch.readSynchSafeInt();
                    int totalSize = tagSize + 10;
                    // Only the first tag is decoded; later tags are only stepped over. Because the
                    // window ends at the last peeked byte, the tag body follows directly, which is
                    // why it is peeked into tag starting at 10.
                    if (metadata == null) {
                        byte[] tag = new byte[totalSize];
                        System.arraycopy(scratch.data, tagStart, tag, 0, 10);
                        input.peekFully(10, tagSize, tag);
                        metadata = new TagDecoder(context).decode(totalSize, tag);
                    } else {
                        input.advancePeekPosition(tagSize);
                    }
                    peekedBytes += totalSize;
                    // Restarts the search with searched = 0 right after this tag, so back-to-back
                    // tags are all counted in peekedBytes.
                    break;
                }
                if (FrameHeader.frameSize(scratch.readInt()) == -1) {
                    // From the second probe on, the window reaches index 18, beyond the initial 10
                    // bytes; the scratch is reset to 20 once, before that happens.
                    if (searched == 0) {
                        scratch.reset(20);
                    }
                    if (++searched <= maxSkip) {
                        continue;
                    }
                }
                // A valid frame header or too many skipped bytes both end here. The peek position
                // is left just past the leading tags, so those bytes are not read again as audio.
                input.resetPeekPosition();
                input.advancePeekPosition(peekedBytes);
                return metadata;
            }
        }
    }

    public synchronized String readVaultEntry(String name) {
        File f = vaultFile(name);
        if (!f.exists()) {
            return null;
        }
        try {
            byte[] all = readFileBytes(f);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // Mode 2 is DECRYPT_MODE. The file is a 12-byte IV followed by the ciphertext with its
            // 128-bit tag. A short, tampered or undecryptable file ends in the catch and yields
            // null.
            cipher.init(2, getVaultKey(), new GCMParameterSpec(128, Arrays.copyOfRange(all, 0, 12)));
            return new String(cipher.doFinal(all, 12, all.length - 12), StandardCharsets.UTF_8);
        } catch (Throwable t) {
            SpiderDebug.log("pan-vault", "read failed name=%s %s", name, t.getClass().getSimpleName());
            return null;
        }
    }

    public void removeChildAt(int index) {
        RecyclerView rv = (RecyclerView) this.target;
        View child = rv.getChildAt(index);
        if (child != null) {
            rv.dispatchChildDetached(child);
            // The child is detached and its animation cleared before removal.
            child.clearAnimation();
        }
        rv.removeViewAt(index);
    }

    @Override
    public InsetsCompat applyWindowInsets(View view, InsetsCompat insets) {
        BottomSheetDialogBase dialog = (BottomSheetDialogBase) this.target;
        InsetsListener insetsAnimationCallback = dialog.insetsListener;
        if (insetsAnimationCallback != null) {
            BottomSheetBehavior bottomSheetBehavior = dialog.behavior;
            ArrayList arrayList = bottomSheetBehavior.a0;
            InsetsListener insetsAnimationCallback2 = dialog.insetsListener;
            arrayList.remove(insetsAnimationCallback2);
        }
        // Any earlier listener is removed from the behavior's callbacks first, and the contains
        // check prevents a double add, so exactly one listener stays registered. The insets are
        // returned unconsumed.
        dialog.insetsListener = new InsetsListener(dialog.context, insets);
        InsetsListener insetsAnimationCallback3 = dialog.insetsListener;
        Window window = dialog.getWindow();
        insetsAnimationCallback3.attach(window);
        BottomSheetBehavior bottomSheetBehavior2 = dialog.behavior;
        ArrayList arrayList2 = bottomSheetBehavior2.a0;
        InsetsListener insetsAnimationCallback4 = dialog.insetsListener;
        if (!arrayList2.contains(insetsAnimationCallback4)) {
            BottomSheetBehavior bottomSheetBehavior3 = dialog.behavior;
            ArrayList arrayList3 = bottomSheetBehavior3.a0;
            InsetsListener insetsAnimationCallback5 = dialog.insetsListener;
            arrayList3.add(insetsAnimationCallback5);
        }
        return insets;
    }

    public void sendMediaAction(Bundle extras, String action) {
        // FOLLOW and UNFOLLOW need the media-attribute extra; without it the error is reported and
        // nothing is sent.
        if (action != null && (action.equals("android.support.v4.media.session.action.FOLLOW") || action.equals("android.support.v4.media.session.action.UNFOLLOW"))) {
            boolean hasAttribute = false;
            if (extras != null && extras.containsKey("android.support.v4.media.session.ARGUMENT_MEDIA_ATTRIBUTE")) {
                hasAttribute = true;
            }
            if (!hasAttribute) {
                String message = SiteType.concatThree("An extra field android.support.v4.media.session.ARGUMENT_MEDIA_ATTRIBUTE is required for this action ", action, ".");
                ErrorReporter.report(message);
                return;
            }
        }
        ((MediaController.TransportControls) this.target).sendCustomAction(action, extras);
    }

    public void setPlaybackSpeed(float speed) {
        // Only zero is rejected; negative speeds are passed on.
        if (speed == 0.0f) {
            ErrorReporter.report("speed must not be zero");
            return;
        }
        Bundle data = new Bundle();
        data.putFloat("android.support.v4.media.session.action.ARGUMENT_PLAYBACK_SPEED", speed);
        sendMediaAction(data, "android.support.v4.media.session.action.SET_PLAYBACK_SPEED");
    }

    public CheckResult fetchConfig(String url, boolean allowDepot) {
        int limit;
        long start = System.currentTimeMillis();
        try {
            // The cap is 12582912 = 12 * 1024 * 1024 bytes, matching the 12MB message; a body over
            // the cap comes back marked truncated.
            HttpResponse hr = httpGet(12582912, url, true);
            String finalUrl = hr.finalUrl;
            byte[] bytes = hr.body;
            long cost = System.currentTimeMillis() - start;
            if (!hr.isSuccessful()) {
                return CheckResult.of(cost, "HTTP " + hr.statusCode);
            }
            if (hr.truncated) {
                return CheckResult.of(cost, "配置超过 12MB");
            }
            // offset of a leading '{' after whitespace and BOM bytes, or -1
            int jsonStart = -1;
            int i = 0;
            while (true) {
                if (i >= bytes.length) {
                    break;
                }
                int b = bytes[i] & 255;
                // Skips ASCII space, LF, CR and tab, plus the UTF-8 BOM bytes EF BB BF, in any
                // order. Only a following '{' lets the raw bytes go straight to the UTF-8 parser.
                if (b == 32 || b == 10 || b == 13 || b == 9 || b == 239 || b == 187 || b == 191) {
                    i++;
                } else if (b == 123) {
                    jsonStart = i;
                    break;
                } else {
                    break;
                }
            }
            JsonUtil json = null;
            String text = null;
            if (jsonStart < 0) {
                text = trimBom(hr.text());
                if (text.isEmpty()) {
                    return CheckResult.of(cost, "内容为空");
                }
                if (isBotChallenge(text)) {
                    return CheckResult.of(cost, "站点要求人机验证");
                }
                String head = text;
                boolean stripped = true;
                while (stripped) {
                    stripped = false;
                    if (head.startsWith("//") && (limit = head.indexOf(10)) >= 0) {
                        head = head.substring(limit + 1).trim();
                        stripped = true;
                    }
                    if (head.startsWith("/*") && (limit = head.indexOf("*/")) >= 0) {
                        head = head.substring(limit + 2).trim();
                        stripped = true;
                    }
                }
                if (!head.startsWith("{") && DeviceUtil.isChannelList(text)) {
                    CheckResult cr = CheckResult.of(cost, "这是直播频道列表，不是点播配置");
                    cr.channelListOnly = true;
                    return cr;
                }
                // Taken before decoding, so a page that decodes into something else can still be
                // reported as a web page.
                boolean whole = text.startsWith("<");
                try {
                    text = trimBom(ContentDecoder.decode(url, text));
                } catch (Exception e) {
                }
                try {
                    // Parsing is tried only when the text contains a '{' somewhere; decode errors
                    // above leave the trimmed text as it was.
                    if (text.indexOf(123) >= 0) {
                        json = JsonUtil.parse(new StringReader(text));
                    }
                } catch (Exception e2) {
                }
                if (json == null) {
                    return CheckResult.of(cost, (whole || text.startsWith("<")) ? "返回的是网页，不是配置" : "内容无法解码");
                }
            } else {
                try (Reader sr = new InputStreamReader(new ByteArrayInputStream(bytes, jsonStart, bytes.length - jsonStart), StandardCharsets.UTF_8)) {
                    json = JsonUtil.parse(sr);
                } catch (Exception e3) {
                    return CheckResult.of(cost, "配置格式错误");
                }
            }
            ArrayList<JsonObject> sites = json.configs;
            ArrayList<DepotEntry> depots = json.depots;
            if (finalUrl == null || finalUrl.isEmpty()) {
                finalUrl = url;
            }
            CheckResult r = new CheckResult();
            r.elapsedMs = cost;
            if (json.isDepotConfig()) {
                r.type = "depot";
                r.depotCount = depots.size();
                // Sub-configs are fetched with allowDepot = false, so nesting is limited to one
                // level and a depot inside a depot fails.
                if (!allowDepot) {
                    return CheckResult.of(cost, "多仓里又套多仓");
                }
                int total = 0;
                String err = "";
                int k = 0;
                Iterator<DepotEntry> it = depots.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    DepotEntry d = it.next();
                    // Only the first 3 sub-configs are sampled; the overall result is ok only if
                    // their site counts add up to more than 0. The first error seen is kept for
                    // the message.
                    if (k >= 3) {
                        break;
                    }
                    k++;
                    CheckResult dr = fetchConfig(UrlUtil2.resolve(d.url, finalUrl), false);
                    if (dr.ok) {
                        total += dr.count;
                        dr.typeCounts.forEach(new DropPrinter(r, 4));
                    } else if (err.isEmpty()) {
                        err = dr.message;
                    }
                }
                r.count = total;
                r.ok = r.count > 0;
                r.message = r.ok ? "" : "抽查的子仓都不可用" + (err.isEmpty() ? "" : "（" + err + "）");
                return r;
            }
            r.type = "config";
            r.count = sites.size();
            Iterator<JsonObject> it2 = sites.iterator();
            while (it2.hasNext()) {
                JsonObject o = it2.next();
                String type = SiteType.siteTypeOf(o);
                int code = SiteType.codeOf(type);
                // Type codes 0 and 1 count as "api", 2 as "jar", 3 as "script", anything else as
                // "other".
                String bucket = code != 0 && code != 1 ? code != 2 ? code != 3 ? "other" : "script" : "jar" : "api";
                r.typeCounts.merge(bucket, 1, new CountMerger());
            }
            Iterator<JsonObject> it3 = json.sites.iterator();
            while (it3.hasNext()) {
                JsonObject o2 = it3.next();
                // Relative site URLs are resolved against the URL after redirects, or the
                // requested URL when none was reported.
                String siteUrl = UrlUtil2.resolve(JsonUtil.getString(o2, "url"), finalUrl);
                if (UrlUtil.isValidUrl(siteUrl)) {
                    String nameStr = JsonUtil.getString(o2, "name");
                    LinkItem li = new LinkItem(nameStr, siteUrl);
                    r.links.add(li);
                }
            }
            r.ok = r.count > 0;
            if (!r.ok) {
                r.message = "配置里没有站点";
            }
            return r;
        } catch (IOException e4) {
            String msg = describeNetworkError(e4);
            return CheckResult.of(System.currentTimeMillis() - start, msg);
        }
    }

    public synchronized void writeVaultEntry(String name, String value) {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // Mode 1 is ENCRYPT_MODE. The keystore cipher picks the IV, which is read back and
            // written in front of the ciphertext to match the layout that readVaultEntry expects.
            cipher.init(1, getVaultKey());
            byte[] iv = cipher.getIV();
            byte[] ct = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            // Writes to a .tmp sibling and then renames it, so a reader sees either the old file
            // or the complete new one, never a partial write.
            File tmp = new File((File) this.target, vaultFile(name).getName() + ".tmp");
            try (FileOutputStream out = new FileOutputStream(tmp)) {
                out.write(iv);
                out.write(ct);
            }
            if (!tmp.renameTo(vaultFile(name))) {
                throw new IllegalStateException("rename");
            }
        } catch (Throwable t) {
            SpiderDebug.log("pan-vault", "write failed name=%s %s", name, t.getClass().getSimpleName());
        }
    }

    /**
     * Start-group tag (wire type 3), the fields, then an end-group tag (wire type 4) with the same
     * field number.
     */
    public void writeGroupEnd(int fieldNumber, Object value, Serializer serializer) {
        ProtoMessage message = (ProtoMessage) value;
        ((Writer) this.target).writeTag(fieldNumber, 3);
        serializer.writeTo(message, this);
        ((Writer) this.target).writeTag(fieldNumber, 4);
    }

    /**
     * Writes a length-delimited field (wire type 2); the serialized size must be computed first
     * because the length precedes the body.
     */
    public void writeGroupBody(int fieldNumber, Object value, Serializer serializer) {
        ProtoMessage message = (ProtoMessage) value;
        ((Writer) this.target).writeTag(fieldNumber, 2);
        int serializedSize = message.getSerializedSize(serializer);
        ((Writer) this.target).writeLength(serializedSize);
        serializer.writeTo(message, this);
    }

    public void addPath(String path) {
        String p = normalizePath(path);
        // A path already covered by itself or an ancestor is not added, which keeps the set
        // minimal.
        if (p.isEmpty() || containsPath(p)) {
            return;
        }
        String d = p + "/";
        ((TreeSet) this.target).subSet(d, true, d + (char) 65535, true).clear();
        ((TreeSet) this.target).add(p);
    }

    @Override
    public void onMenuChanged(ConfigEntry menu, boolean create) {
        ((MenuPresenter) this.target).updateMenu(menu);
    }

    public void addHeader(String name, String value) {
        ((HeaderStore) this.target).put(NameValue.normalize(name.trim()), value.trim());
    }

    @Override
    public boolean handleMenuItem(ConfigEntry menu, MenuItem item) {
        MenuItemListener listener = ((ActionMenuView) this.target).G;
        if (listener != null) {
            Toolbar toolbar = (Toolbar) ((ToolbarItemListener) listener).owner;
            // The first provider that handles the click wins; iteration runs over a snapshot of
            // the copy-on-write list.
            for (MenuProviderEntry entry : (CopyOnWriteArrayList<MenuProviderEntry>) toolbar.N.i) {
                if (entry.provider.handleClick()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void addHeaders(List headers) {
        for (int i = 0; i < headers.size(); i++) {
            String headerString = (String) headers.get(i);
            String header = AudioChannels.header;
            // Splits at the first colon and drops at most one whitespace after it; entries without
            // a colon are ignored, and addHeader trims the rest.
            String[] headerParts = headerString.split(":\\s?", 2);
            if (headerParts.length == 2) {
                addHeader(headerParts[0], headerParts[1]);
            }
        }
    }

    @Override
    public boolean find() {
        return ((Matcher) this.target).find();
    }

    public CornerRadiusProvider wrapWithOffset(CornerRadiusProvider radius) {
        if (radius instanceof RelativeCornerSize) {
            return radius;
        }
        // Relative corner sizes are returned unchanged; absolute ones are wrapped with the negated
        // offset.
        return new OffsetCornerRadius(-((OffsetProvider) this.target).getOffset(), radius);
    }

    public ArrayList toList() {
        return new ArrayList((TreeSet) this.target);
    }

    @Override
    public void deliverResult(Object result) {
        ActivityResult activityResult = (ActivityResult) result;
        FragmentLogger fragmentManager = (FragmentLogger) this.target;
        // Pending senders are consumed first-in, first-out, one per delivered result; a result for
        // an unknown fragment is dropped with a warning.
        PendingSender pendingSender = (PendingSender) fragmentManager.pendingSenders.pollFirst();
        if (pendingSender == null) {
            Log.w("FragmentManager", "No IntentSenders were started for " + ((Object) this));
            return;
        }
        String who = pendingSender.requestId;
        int requestCode = pendingSender.requestCode;
        ContextSource f = fragmentManager.fragments.findFragment(who);
        if (f == null) {
            Log.w("FragmentManager", "Intent Sender result delivered for unknown Fragment " + who);
        } else {
            f.onResult(requestCode, activityResult.resultCode, activityResult.data);
        }
    }

    @Override
    public void onItemAction(ConfigEntry menu) {
        ActionMenuView view = (ActionMenuView) this.target;
        ActionCallback icon = view.B;
        if (icon != null) {
            icon.onAction(menu);
        }
    }

    public synchronized void deleteVaultEntry(String name) {
        File f = vaultFile(name);
        if (f.exists()) {
            f.delete();
        }
    }

    @Override
    public boolean notifyMenuOpened(ConfigEntry menu) {
        Window.Callback callback = ((MenuPresenter) this.target).window.getCallback();
        if (callback != null) {
            callback.onMenuOpened(108, menu);
        }
        return true;
    }

    public HttpResponse httpGet(int maxBytes, String url, boolean rejectHtml) throws IOException {
        HttpClient client = (HttpClient) this.target;
        Map.Entry[] entries = {new AbstractMap.SimpleEntry<>("User-Agent", "okhttp/3.12.0")};
        HashMap headers = new HashMap<>(1);
        Map.Entry entry = entries[0];
        Object key = entry.getKey();
        Object previous = SiteType.putEntry(key, entry, headers, key);
        Map browserHeaders = null;
        if (previous == null) {
            HttpResponse response = client.get(url, Collections.unmodifiableMap(headers), null, maxBytes, 8000L);
            retry:
            {
                // A failed status, or a body whose first non-whitespace byte is '<' when
                // rejectHtml is set, falls through to one retry with a browser User-Agent. An
                // empty or all-whitespace body is returned as is.
                if (response.isSuccessful()) {
                    if (rejectHtml) {
                        // a body starting with '<' is retried with a browser User-Agent
                        for (byte b : response.body) {
                            if (b != 32 && b != 10 && b != 13 && b != 9) {
                                if (b == 60) {
                                    break retry;
                                }
                                return response;
                            }
                        }
                        return response;
                    }
                    return response;
                }
            }
            // The retry is used only if it succeeds; an IOException or failed status returns the
            // first response instead. An IOException from the first request is thrown to the
            // caller.
            try {
                Map.Entry[] browserEntries = {new AbstractMap.SimpleEntry<>("User-Agent",
                        "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/94.0.4606.54 Safari/537.36")};
                HashMap browserMap = new HashMap<>(1);
                Map.Entry browserEntry = browserEntries[0];
                Object browserKey = browserEntry.getKey();
                if (SiteType.putEntry(browserKey, browserEntry, browserMap, browserKey) == null) {
                    browserHeaders = Collections.unmodifiableMap(browserMap);
                } else {
                    ErrorReporter.report(Messages.withPrefix(browserKey, "duplicate key: "));
                }
                HttpResponse retried = client.get(url, browserHeaders, null, maxBytes, 8000L);
                if (retried.isSuccessful()) {
                    return retried;
                }
            } catch (IOException e) {
                // the first response is returned instead
            }
            return response;
        }
        ErrorReporter.report(Messages.withPrefix(key, "duplicate key: "));
        return null;
    }

    public File vaultFile(String name) {
        // Every character outside letters, digits, '_', '.' and '-' becomes '_', e.g. "a/b c" maps
        // to "a_b_c.bin"; names differing only in such characters share a file.
        String s2 = name.replaceAll("[^a-zA-Z0-9_.-]", "_");
        return new File((File) this.target, s2 + ".bin");
    }

    public ParseResult loadAnimation(Context context, String url, InputStream stream, String fallbackContentType, String cacheKey) throws IOException {
        String contentType;
        if (fallbackContentType == null) {
            contentType = "application/json";
        } else {
            contentType = fallbackContentType;
        }
        ContainerType ct;
        ParseResult result;
        // The extension test ignores the query string. With a cache key the stream is first copied
        // to a cache file and parsed from there.
        if (contentType.contains("application/zip") || contentType.contains("application/x-zip") || contentType.contains("application/x-zip-compressed") || url.split("\\?")[0].endsWith(".lottie")) {
            LottieLogger.trace();
            ct = ContainerType.ZIP;
            if (cacheKey != null) {
                File file = ((DelegateHolder) this.target).cacheFile(url, stream, ct);
                result = CompositionParser.fromZipStream(context, new ZipInputStream(new FileInputStream(file)), url);
            } else {
                result = CompositionParser.fromZipStream(context, new ZipInputStream(stream), null);
            }
        } else if (contentType.contains("application/gzip") || contentType.contains("application/x-gzip") || url.split("\\?")[0].endsWith(".tgs")) {
            LottieLogger.trace();
            ct = ContainerType.GZIP;
            if (cacheKey != null) {
                File file2 = ((DelegateHolder) this.target).cacheFile(url, stream, ct);
                result = CompositionParser.fromJsonInputStream(new GZIPInputStream(new FileInputStream(file2)), url);
            } else {
                result = CompositionParser.fromJsonInputStream(new GZIPInputStream(stream), null);
            }
        } else {
            LottieLogger.trace();
            ct = ContainerType.JSON;
            if (cacheKey != null) {
                File file3 = ((DelegateHolder) this.target).cacheFile(url, stream, ct);
                result = CompositionParser.fromJsonInputStream(new FileInputStream(file3.getAbsolutePath()), url);
            } else {
                result = CompositionParser.fromJsonInputStream(stream, null);
            }
        }
        // The temp cache file is promoted by dropping ".temp" only after a successful parse; a
        // failed rename is only logged.
        if (cacheKey != null && result.value != null) {
            String name = DelegateHolder.cacheFileName(url, ct, true);
            File temp = new File(((DelegateHolder) this.target).getCacheDir(), name);
            String cacheName = temp.getAbsolutePath().replace(".temp", "");
            File cacheFile = new File(cacheName);
            boolean rename = temp.renameTo(cacheFile);
            cacheFile.toString();
            LottieLogger.trace();
            if (!rename) {
                LottieLogger.warn("Unable to rename cache file " + temp.getAbsolutePath() + " to " + cacheFile.getAbsolutePath() + ".");
            }
        }
        return result;
    }

    @Override
    public Object collect() {
        ByteBuffer buffer = (ByteBuffer) this.target;
        ((Buffer) buffer).position(0);
        return buffer;
    }

    public boolean containsPath(String path) {
        String p = normalizePath(path);
        if (p.isEmpty()) {
            return false;
        }
        if (((TreeSet) this.target).contains(p)) {
            return true;
        }
        // Walks the ancestors from nearest to farthest: for "a/b/c" it checks "a/b", then "a". A
        // match at any level counts as contained. The loop stops at index 0, so no empty parent is
        // tested.
        int i = p.lastIndexOf(47);
        while (i > 0) {
            String parent = p.substring(0, i);
            if (((TreeSet) this.target).contains(parent)) {
                return true;
            }
            i = p.lastIndexOf(47, i - 1);
        }
        return false;
    }

    public boolean hasSubPath(String path) {
        String p = normalizePath(path);
        if (!p.isEmpty()) {
            String prefix = p.concat("/");
            // Any entry starting with "p/" sorts at or after "p/", so the ceiling is the only
            // candidate that needs checking.
            String next = (String) ((TreeSet) this.target).ceiling(prefix);
            if (next != null && next.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    public void incrementSelected(Set set) {
        // Throws on a null set; an empty set changes nothing and writes nothing.
        set.getClass();
        if (set.isEmpty()) {
            return;
        }
        while (true) {
            // Lock-free update: the current array is never changed in place; a new one is
            // published only if the current one is still the same, otherwise the loop retries.
            int[] prev = (int[]) ((CounterStore) this.target).current();
            int[] next = new int[prev.length];
            for (int i = 0; i < next.length; i++) {
                if (set.contains(Integer.valueOf(i))) {
                    next[i] = prev[i] + 1;
                } else {
                    next[i] = prev[i];
                }
            }
            Sentinel sentinel = ListTrimmer.EMPTY;
            Object expectedRoot = prev;
            if (expectedRoot == null) {
                expectedRoot = sentinel;
            }
            if (((CounterStore) this.target).compareAndSet(expectedRoot, next)) {
                return;
            }
        }
    }

    public CheckResult probePlaylist(String url) {
        long start = System.currentTimeMillis();
        try {
            HttpResponse hr = httpGet(2097152, url, false);
            long now = System.currentTimeMillis();
            long cost = now - start;
            if (!hr.isSuccessful()) {
                return CheckResult.of(cost, "HTTP " + hr.statusCode);
            }
            String text = trimBom(hr.text());
            if (text.isEmpty()) {
                return CheckResult.of(cost, "内容为空");
            }
            if (text.startsWith("{") || text.startsWith("[")) {
                return CheckResult.of(cost, "这是配置文件，不是频道列表");
            }
            if (text.startsWith("<")) {
                return CheckResult.of(cost, isBotChallenge(text) ? "站点要求人机验证" : "返回的是网页，不是频道列表");
            }
            List<RuleGroup> groups = ChannelNames.parseChannels(text, Collections.emptyMap());
            CheckResult r = new CheckResult();
            r.elapsedMs = cost;
            r.type = text.contains("#EXTM3U") ? "m3u" : "txt";
            r.channelCount = groups.size();
            if (groups.isEmpty()) {
                r.message = "没有读到频道";
                return r;
            }
            ArrayList<RuleOption> cands = new ArrayList<>();
            Set<String> hosts = new LinkedHashSet<>();
            int n = groups.size();
            int[] pool;
            if (n <= 3) {
                pool = new int[n];
                for (int idx = 0; idx < n; idx++) {
                    pool[idx] = idx;
                }
            } else {
                // More than 3 groups are sampled from spread-out positions, e.g. n = 10 gives 0,
                // 5, 9, 1, 3, 6. Small n can repeat indexes, and cands.contains keeps the same
                // line from being added twice.
                pool = new int[]{0, n / 2, n - 1, 1, n / 3, (n * 2) / 3};
            }
            // first pass takes one line per host, second pass allows repeated hosts
            for (boolean distinct : new boolean[]{false, true}) {
                for (int ci : pool) {
                    // At most 3 candidate lines are collected in total across both passes, and at
                    // most one per group per pass.
                    if (cands.size() >= 3) {
                        break;
                    }
                    ArrayList<RuleOption> opts = groups.get(ci).options;
                    Iterator<RuleOption> it = opts.iterator();
                    while (it.hasNext()) {
                        RuleOption o = it.next();
                        String url2 = o.url;
                        if (url2 != null && url2.startsWith("http")) {
                            if (!cands.contains(o) && (distinct || hosts.add(UrlUtil.normalizeHost(url2)))) {
                                cands.add(o);
                                break;
                            }
                        }
                    }
                }
            }
            int valid = 0;
            int tried = 0;
            Iterator<RuleOption> it2 = cands.iterator();
            while (true) {
                if (!it2.hasNext()) {
                    break;
                }
                RuleOption o2 = it2.next();
                tried++;
                try {
                    HttpClient fetcher = (HttpClient) this.target;
                    String lineUrl = o2.url;
                    Map map = o2.headers;
                    if (map == null) {
                        map = Collections.emptyMap();
                    }
                    HashMap hashMap = new HashMap(map);
                    hashMap.putIfAbsent("User-Agent", "okhttp/3.12.0");
                    // Each line is probed with a 4096-byte cap and a 4 s timeout; the first
                    // success with a non-empty body stops the probing, so validCount is only 0 or
                    // 1.
                    HttpResponse hr2 = fetcher.get(lineUrl, hashMap, null, 4096, 4000L);
                    if (hr2.isSuccessful()) {
                        if (hr2.body.length > 0) {
                            valid = 1;
                            break;
                        }
                    }
                } catch (IOException e) {
                }
            }
            r.validCount = valid;
            r.tried = tried;
            // A list with no http lines to sample counts as ok.
            r.ok = cands.isEmpty() || r.validCount > 0;
            if (!r.ok) {
                r.message = StringFormat.format(tried, "抽查 ", " 条线路都打不开");
            }
            return r;
        } catch (IOException e2) {
            String msg = describeNetworkError(e2);
            return CheckResult.of(System.currentTimeMillis() - start, msg);
        }
    }

    public CheckResult probeMacCms(String api) {
        String base = StringFormat.trimBase(api);
        // "ac=list" is joined with '&' when the API already has a query, otherwise with '?'.
        String sep = api.contains("?") ? "&" : "?";
        String url = SiteType.joinUrl(base, sep, "ac=list");
        long start = System.currentTimeMillis();
        try {
            HttpResponse hr = httpGet(524288, url, false);
            long cost = System.currentTimeMillis() - start;
            if (!hr.isSuccessful()) {
                return CheckResult.of(cost, "HTTP " + hr.statusCode);
            }
            String body = trimBom(hr.text());
            CheckResult r = new CheckResult();
            r.elapsedMs = cost;
            r.type = "maccms";
            if (!HttpFetcher.isCategoryList(body)) {
                r.message = body.startsWith("<") ? "返回的是网页" : "接口没有列出分类或影片";
                return r;
            }
            String regex = "\"type_id\"";
            // Counts occurrences of the "type_id" key; the -1 limit keeps trailing empty parts, so
            // 3 occurrences give 4 parts and a count of 3.
            r.typeCount = body.split(regex, -1).length - 1;
            r.ok = true;
            return r;
        } catch (IOException e) {
            String msg = describeNetworkError(e);
            return CheckResult.of(System.currentTimeMillis() - start, msg);
        }
    }
}
