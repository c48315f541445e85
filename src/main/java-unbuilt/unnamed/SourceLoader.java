/*
 * Holds one target object whose type is fixed by the constructor or by whoever sets it, and each
 * method casts that target to the type it needs, so an instance only works with the methods that
 * match how it was built. The path methods keep a sorted set of normalized relative paths in which
 * no entry lies under another, and answer ancestor and descendant queries against it. The other
 * methods connect callbacks to the target: ID3 tag scanning over a peekable input, protobuf group
 * and message framing, media transport actions, menu and insets callbacks, fragment result
 * delivery, animation loading with an optional file cache, and a compare-and-set counter update.
 */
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

public class SourceLoader implements ItemCallback, SpecialKindMarker, Resolver, ChangeListener, Observer, Collector {
    /**
     * Used by the default branch of the int constructor when the protobuf descriptor factory
     * cannot be obtained by reflection.
     */
    public static final BasicMessageFactory FALLBACK_FACTORY = new BasicMessageFactory(1);
    @Override
    public void onReset() {
    }

    /**
     * Chooses the target from version: 16 gives a 10-byte scratch buffer, 20 a sorted set, 24 a
     * cache sized 500, 29 a header store, and any other value builds a composite of two message
     * factories.
     */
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
                    // The class is looked up by name, so any reflective failure (missing class or
                    // method, a failed invoke or a bad cast) is caught and the fallback factory is
                    // used instead.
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
     * Builds a header store preloaded with User-Agent and CSeq, and adds Session only when
     * sessionId is non-null; addHeader trims its arguments, so userAgent must not be null.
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
     * Seeds the path set through addPath, so entries are normalized, invalid ones are dropped and
     * nested ones are collapsed; a null collection leaves the set empty, and any non-String
     * element fails the cast.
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
     * Packs eight 4-bit values into one int, with n0 in the lowest nibble and n7 in the highest,
     * e.g. packNibbles(1,2,3,4,5,6,7,8) = 0x87654321; inputs are not masked, so a value above 15
     * spills into the next nibble.
     */
    public static int packNibbles(int n0, int n1, int n2, int n3, int n4, int n5, int n6, int n7) {
        return n0 | (n1 << 4) | ((n2 | (n3 << 4)) << 8) | ((n4 | (n5 << 4) | ((n6 | (n7 << 4)) << 8)) << 16);
    }

    /**
     * Returns null once the weakly held context has been collected.
     */
    public static Context appContext() {
        return (Context) ((WeakReference) AssetLoader.appHolder.contextRef).get();
    }

    /**
     * Rewrites a path into a slash-separated relative form, e.g. a path written with backslashes,
     * a doubled slash and a trailing slash, such as \a//b/, becomes a/b; null, a lone . or .., or
     * a .. next to a slash yields the empty string, which the path methods treat as invalid.
     */
    public static String normalizePath(String path) {
        if (path == null) {
            return "";
        }
        String p = path.trim().replace('\\', '/');
        // Repeated until no double slash remains, because a single replace pass turns three
        // slashes into two.
        while (p.contains("//")) {
            p = p.replace("//", "/");
        }
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/")) {
            p = StringFormat.dropLast(1, 0, p);
        }
        // Checked after the slashes are trimmed, so a leading or trailing .. segment is caught as
        // well as an inner one.
        if (p.equals(".") || p.equals("..") || p.contains("../") || p.contains("/..")) {
            return "";
        }
        return p;
    }

    /**
     * The flag and the offset are read together under clockLock; when no offset has been recorded,
     * Long.MIN_VALUE + 1 is passed on instead.
     */
    public void syncClock() {
        long offset;
        synchronized (AssetLoader.clockLock) {
            offset = AssetLoader.clockOffsetSet ? AssetLoader.clockOffset : -9223372036854775807L;
        }
        ((SyncTarget) this.target).offset = offset;
        ((SyncTarget) this.target).apply(true);
    }

    /**
     * Scans from the peek position for consecutive ID3 tags, decoding only the first and stepping
     * over the rest. Between tags it slides a 10-byte window forward one byte at a time, up to
     * maxSkip times, until it reaches a tag or a valid frame header. Running out of input also
     * ends the scan, returning whatever metadata has been decoded.
     */
    public Metadata readMetadataFrames(DataSource input, ParserContext context, int maxSkip) {
        ByteBuffer2 scratch = (ByteBuffer2) this.target;
        int peekedBytes = 0;
        Metadata metadata = null;
        while (true) {
            int searched = 0;
            while (true) {
                // windowStart cycles through 0..9, so the window stays inside data[0..19); e.g.
                // searched 12 gives the window 2..12 and peeks the new byte into data[11].
                int windowStart = searched % 10;
                int windowEnd = windowStart + 10;
                // When the window wraps back to 0, the nine newest bytes, data[10..18], move to
                // the front, so the byte read into data[9] completes the same sliding window.
                if (windowStart == 0 && searched != 0) {
                    byte[] data = scratch.data;
                    System.arraycopy(data, 10, data, 0, 9);
                }
                int readLength;
                // The first pass fills the whole 10-byte window; each later pass adds only the
                // byte entering the window.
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
                    // Rewinds and then advances past only the complete tags, so the bytes peeked
                    // while searching are given back to the caller.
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
                // Reads the first three bytes and then steps back, so tagStart and the later
                // readInt both begin at the first byte of the window.
                int header = scratch.readUnsignedInt24();
                int tagStart = scratch.position -= 3;
                // "ID3"
                if (header == 4801587) {
                    // Skips the three identifier bytes, two version bytes and the flags byte to
                    // reach the four-byte synchsafe size, which excludes the 10-byte header; e.g.
                    // a size of 1000 makes the whole tag 1010 bytes.
                    scratch.skipBytes(6);
                    int tagSize = scratch.readSynchSafeInt();
                    int totalSize = tagSize + 10;
                    // Only the first tag is decoded: its header is copied out of scratch and its
                    // body is peeked into the same array right after it.
                    if (metadata == null) {
                        byte[] tag = new byte[totalSize];
                        System.arraycopy(scratch.data, tagStart, tag, 0, 10);
                        input.peekFully(10, tagSize, tag);
                        metadata = new TagDecoder(context).decode(totalSize, tag);
                    } else {
                        input.advancePeekPosition(tagSize);
                    }
                    // The whole tag, header included, counts toward the final peek position; the
                    // break restarts the search with a fresh 10-byte read just after this tag.
                    peekedBytes += totalSize;
                    break;
                }
                // A frame size of -1 means these four bytes are not a frame header, so the window
                // slides one byte; any other value ends the scan here.
                if (FrameHeader.frameSize(scratch.readInt()) == -1) {
                    // reset(20) runs once, before the first slide; later passes use data indices
                    // up to 18.
                    if (searched == 0) {
                        scratch.reset(20);
                    }
                    // After maxSkip failed slides the scan gives up; a maxSkip of 0 allows no
                    // sliding at all.
                    if (++searched <= maxSkip) {
                        continue;
                    }
                }
                input.resetPeekPosition();
                input.advancePeekPosition(peekedBytes);
                return metadata;
            }
        }
    }

    /**
     * Tells the RecyclerView the child is detaching and stops its animation before the view is
     * removed; an index with no child still reaches removeViewAt.
     */
    public void removeChildAt(int index) {
        RecyclerView rv = (RecyclerView) this.target;
        View child = rv.getChildAt(index);
        if (child != null) {
            rv.dispatchChildDetached(child);
            child.clearAnimation();
        }
        rv.removeViewAt(index);
    }

    @Override
    public InsetsCompat applyWindowInsets(View view, InsetsCompat insets) {
        // Replaces the dialog's insets listener with one built from the new insets. The old
        // listener is taken out of the behavior's list first, and the contains check keeps the new
        // one from being added twice. The insets are returned unchanged.
        BottomSheetDialogBase dialog = (BottomSheetDialogBase) this.target;
        InsetsListener insetsAnimationCallback = dialog.insetsListener;
        if (insetsAnimationCallback != null) {
            BottomSheetBehavior bottomSheetBehavior = dialog.behavior;
            ArrayList arrayList = bottomSheetBehavior.a0;
            InsetsListener insetsAnimationCallback2 = dialog.insetsListener;
            arrayList.remove(insetsAnimationCallback2);
        }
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

    /**
     * FOLLOW and UNFOLLOW must carry the media-attribute extra; without it the error is reported
     * and nothing is sent. Any other action, null included, goes straight to sendCustomAction.
     */
    public void sendMediaAction(Bundle extras, String action) {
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

    /**
     * A speed of zero is reported and dropped; any other value, negative ones included, is wrapped
     * in the SET_PLAYBACK_SPEED custom action.
     */
    public void setPlaybackSpeed(float speed) {
        if (speed == 0.0f) {
            ErrorReporter.report("speed must not be zero");
            return;
        }
        Bundle data = new Bundle();
        data.putFloat("android.support.v4.media.session.action.ARGUMENT_PLAYBACK_SPEED", speed);
        sendMediaAction(data, "android.support.v4.media.session.action.SET_PLAYBACK_SPEED");
    }

    /**
     * Writes the message between a start-group tag (wire type 3) and an end-group tag (wire type
     * 4) that share one field number, with no length prefix, and passes this loader on to the
     * serializer.
     */
    public void writeGroupEnd(int fieldNumber, Object value, Serializer serializer) {
        ProtoMessage message = (ProtoMessage) value;
        ((Writer) this.target).writeTag(fieldNumber, 3);
        serializer.writeTo(message, this);
        ((Writer) this.target).writeTag(fieldNumber, 4);
    }

    /**
     * Writes a length-delimited field (wire type 2); the size is computed before the body so the
     * length prefix can come first, and it must equal the number of bytes writeTo then produces.
     */
    public void writeGroupBody(int fieldNumber, Object value, Serializer serializer) {
        ProtoMessage message = (ProtoMessage) value;
        ((Writer) this.target).writeTag(fieldNumber, 2);
        int serializedSize = message.getSerializedSize(serializer);
        ((Writer) this.target).writeLength(serializedSize);
        serializer.writeTo(message, this);
    }

    /**
     * Keeps the set minimal. A path already covered by itself or by an ancestor is ignored, and
     * adding a path first clears every stored string from p/ up to p/ followed by U+FFFF, which is
     * all of its descendants. E.g. with {a/b, a/c}, addPath("a") leaves {a}, and a later
     * addPath("a/d") changes nothing.
     */
    public void addPath(String path) {
        String p = normalizePath(path);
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

    /**
     * Both the name and the value are trimmed, and the name is normalized, before they are stored;
     * a null name or value throws.
     */
    public void addHeader(String name, String value) {
        ((HeaderStore) this.target).put(NameValue.normalize(name.trim()), value.trim());
    }

    @Override
    public boolean handleMenuItem(ConfigEntry menu, MenuItem item) {
        // Offers the click to each menu provider of the owning toolbar in turn and stops at the
        // first that handles it; returns false when no listener is set or no provider handles it.
        MenuItemListener listener = ((ActionMenuView) this.target).G;
        if (listener != null) {
            Toolbar toolbar = (Toolbar) ((ToolbarItemListener) listener).owner;
            for (MenuProviderEntry entry : (CopyOnWriteArrayList<MenuProviderEntry>) toolbar.N.i) {
                if (entry.provider.handleClick()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Splits each line at its first colon and drops at most one whitespace character after it; the
     * limit of 2 keeps any later colons in the value, so "Transport: a:b" gives Transport and a:b.
     * Lines with no colon are skipped.
     */
    public void addHeaders(List headers) {
        for (int i = 0; i < headers.size(); i++) {
            String headerString = (String) headers.get(i);
            String header = AudioChannels.header;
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

    /**
     * Relative corner sizes pass through unchanged; any other size is wrapped with the target's
     * offset negated.
     */
    public CornerRadiusProvider wrapWithOffset(CornerRadiusProvider radius) {
        if (radius instanceof RelativeCornerSize) {
            return radius;
        }
        return new OffsetCornerRadius(-((OffsetProvider) this.target).getOffset(), radius);
    }

    /**
     * Returns a copy in the set's sorted order; changing the list does not change the set.
     */
    public ArrayList toList() {
        return new ArrayList((TreeSet) this.target);
    }

    /**
     * Pairs the result with the oldest pending sender, so results must arrive in the order the
     * senders were started. When none is pending, or the request id matches no fragment, the
     * result is only logged.
     */
    @Override
    public void deliverResult(Object result) {
        ActivityResult activityResult = (ActivityResult) result;
        FragmentLogger fragmentManager = (FragmentLogger) this.target;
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

    /**
     * Reports the menu as opened whether or not the window has a callback to notify.
     */
    @Override
    public boolean notifyMenuOpened(ConfigEntry menu) {
        Window.Callback callback = ((MenuPresenter) this.target).window.getCallback();
        if (callback != null) {
            callback.onMenuOpened(108, menu);
        }
        return true;
    }

    /**
     * Picks the container from the content type, or else from the URL before any query. Zip types
     * or .lottie mean ZIP, gzip types or .tgs mean GZIP, and anything else means JSON, with a null
     * type treated as JSON. E.g. anim.tgs?v=2 splits to anim.tgs and is read as GZIP. The zip test
     * runs first.
     */
    public ParseResult loadAnimation(Context context, String url, InputStream stream, String fallbackContentType, String cacheKey) throws IOException {
        String contentType;
        if (fallbackContentType == null) {
            contentType = "application/json";
        } else {
            contentType = fallbackContentType;
        }
        ContainerType ct;
        ParseResult result;
        if (contentType.contains("application/zip") || contentType.contains("application/x-zip") || contentType.contains("application/x-zip-compressed") || url.split("\\?")[0].endsWith(".lottie")) {
            LottieLogger.trace();
            ct = ContainerType.ZIP;
            // With a cache key, the target first writes the stream to a cache file and parsing
            // reads from that file with url passed along; without one, the stream is parsed
            // directly and null is passed.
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
        // Only a successful parse promotes the temporary cache file by dropping .temp from its
        // name; a failed rename is logged and the parsed result is still returned.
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

    /**
     * Rewinds to position 0 so the caller reads from the start; the limit is left as it is.
     */
    @Override
    public Object collect() {
        ByteBuffer buffer = (ByteBuffer) this.target;
        ((Buffer) buffer).position(0);
        return buffer;
    }

    /**
     * True when the path itself or any ancestor is stored. Each step cuts the path at the previous
     * '/' (47): a/b/c checks a/b/c, then a/b, then a. The loop stops at index 0, where a
     * normalized path never has a slash.
     */
    public boolean containsPath(String path) {
        String p = normalizePath(path);
        if (p.isEmpty()) {
            return false;
        }
        if (((TreeSet) this.target).contains(p)) {
            return true;
        }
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

    /**
     * True only when some stored path lies strictly under this one. ceiling returns the smallest
     * stored string not below p/, and in sorted order any entry with that prefix would come first.
     * E.g. with {a/b}, hasSubPath("a") finds a/b; with only {a} stored, it returns false.
     */
    public boolean hasSubPath(String path) {
        String p = normalizePath(path);
        if (!p.isEmpty()) {
            String prefix = p.concat("/");
            String next = (String) ((TreeSet) this.target).ceiling(prefix);
            if (next != null && next.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds 1 to the counts at the indices in set, working on a fresh copy and retrying whenever
     * compareAndSet finds the array has changed since it was read. Indices outside the array are
     * ignored, an empty set returns at once, and a null set throws from getClass.
     */
    public void incrementSelected(Set set) {
        set.getClass();
        if (set.isEmpty()) {
            return;
        }
        while (true) {
            int[] prev = (int[]) ((CounterStore) this.target).current();
            int[] next = new int[prev.length];
            for (int i = 0; i < next.length; i++) {
                if (set.contains(Integer.valueOf(i))) {
                    next[i] = prev[i] + 1;
                } else {
                    next[i] = prev[i];
                }
            }
            // A null snapshot is compared as the EMPTY sentinel rather than as null.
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

}
