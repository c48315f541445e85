/*
 * Bundles many small callback implementations and static utilities into one class whose instances
 * differ only by an integer tag, with shared instances built once in the static block. The tag
 * picks the branch in readValue, which turns JSON values into colors, scaled numbers, points or
 * percent pairs, and in toString; the other instance methods ignore it. Static helpers scan the
 * app's base and split APKs for native libraries, map java.util.logging levels to Android log
 * priorities and format numbers for CSS. buildTrackRenderers turns track groups into streams
 * carrying bitrate checkpoints.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.Log;
import android.webkit.WebView;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

public class TypedValueHelper implements LogListener, EventCallback, TrackRendererFactory, FormatTransformer, TimestampProvider, JsonValueParser, SpecialKindMarker, SupportedKeysProvider, FilterPolicy, EventSink {

    public static final TypedValueHelper TAG_1;
    public static final TypedValueHelper TAG_2;
    public static final TypedValueHelper TAG_3;
    public static final TypedValueHelper TAG_4;
    public static final TypedValueHelper TAG_5;
    public static final TypedValueHelper TAG_6;
    public static final TypedValueHelper TAG_8;
    public static final TypedValueHelper TAG_9;
    public static final TypedValueHelper TAG_10;
    public static final TypedValueHelper TAG_11;
    public static final TypedValueHelper TAG_12;
    public static final TypedValueHelper TAG_13;
    public static final TypedValueHelper TAG_14;
    public static final TypedValueHelper TAG_15;
    public static final TypedValueHelper TAG_16;
    public static final TypedValueHelper TAG_17;
    public static final TypedValueHelper TAG_18;
    public static final TypedValueHelper TAG_19;
    public static final TypedValueHelper TAG_20;
    public static final TypedValueHelper TAG_21;
    public static final TypedValueHelper TAG_22;
    /**
     * Selects the behavior of readValue and toString; tags with no explicit case there take the
     * default branch.
     */
    public final int tag;

    static {

        TAG_1 = new TypedValueHelper(1);
        TAG_2 = new TypedValueHelper(2);
        TAG_3 = new TypedValueHelper(3);
        TAG_4 = new TypedValueHelper(4);
        TAG_5 = new TypedValueHelper(5);
        TAG_6 = new TypedValueHelper(6);
        TAG_8 = new TypedValueHelper(8);
        TAG_9 = new TypedValueHelper(9);
        TAG_10 = new TypedValueHelper(10);
        TAG_11 = new TypedValueHelper(11);
        TAG_12 = new TypedValueHelper(12);
        TAG_13 = new TypedValueHelper(13);
        TAG_14 = new TypedValueHelper(14);
        TAG_15 = new TypedValueHelper(15);
        TAG_16 = new TypedValueHelper(16);
        TAG_17 = new TypedValueHelper(17);
        TAG_18 = new TypedValueHelper(18);
        TAG_19 = new TypedValueHelper(19);
        TAG_20 = new TypedValueHelper(20);
        TAG_21 = new TypedValueHelper(21);
        TAG_22 = new TypedValueHelper(22);
    }

    public TypedValueHelper(final int tag) {
        this.tag = tag;
    }

    /**
     * Null is ignored and an IOException from close is swallowed; runtime exceptions still
     * propagate.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            // do nothing
        }
    }

    @Override
    public void onStart(LogRecord event) {

    }


    @Override
    public void onChanged(ConfigEntry param, boolean param2) {

    }


    /**
     * Builds a CSS custom-property assignment: name "ascent" and 12.0 give
     * s.setProperty('--fm-ascent','12px'); with the number shaped by formatNumber.
     */
    public static String cssFontMetricProperty(String name, float value) {
        return CollectionUtils.builderOf("s.setProperty('--fm-", name, "','").append(formatNumber(value)).append("px');").toString();
    }


    public static String toPixelString(float value) {
        return formatNumber(safeDivide(value, 0));
    }

    @Override
    public void logMessage(Level level, String message) {
        // Level.OFF is filtered here because its value exceeds every threshold in
        // toAndroidLogPriority and would otherwise be logged as an error.
        if (level != Level.OFF) {
            Log.println(toAndroidLogPriority(level), "EventBus", message);
        }
    }

    /**
     * Returns the first lib/<abi>/<fileName> match across the APKs in getApkPaths order, trying
     * the abis in their given order. The result holds the still-open ZipFile and its entry, so the
     * caller owns closing that file. Returns null when no APK matches.
     */
    public static CacheIndex findNativeLibraryEntry(Context context, String[] abis, String fileName) {
        for (String apkPath : getApkPaths(context)) {
            ZipFile zipFile = null;
            // Opening is tried up to five times; an APK that never opens is skipped rather than
            // ending the search.
            for (int i = 0; i < 5; i++) {
                try {
                    //noinspection IOResourceOpenedButNotSafelyClosed,resource
                    zipFile = new ZipFile(new File(apkPath), ZipFile.OPEN_READ);
                    break;
                } catch (IOException ignored) {
                }
            }
            if (zipFile == null) {
                continue;
            }

            for (int i = 0; i < 5; i++) {
                for (String abi : abis) {
                    String libraryName = "lib" + File.separatorChar + abi +
                            File.separatorChar + fileName;
                    ClassLimits.log("Looking for %s in APK %s...", new Object[] {libraryName, apkPath});
                    ZipEntry entry = zipFile.getEntry(libraryName);
                    if (entry != null) {
                        CacheIndex result = new CacheIndex(3, false);
                        result.first = zipFile;
                        result.second = entry;
                        return result;
                    }
                }
            }

            // Only APKs without a match are closed here.
            try {
                zipFile.close();
            } catch (IOException ignored) {
            }
        }
        return null;
    }

    @Override
    public WebViewProviderBoundaryInterface createWebView(WebView webView) {
        // Always throws, whatever the argument.
        throw new UnsupportedOperationException(
                "This should never happen, if this method was called it means we're trying to"
                        + " reach into WebView APK code on an incompatible device. This most"
                        + " likely means the current method is being called too early, or is"
                        + " being called on start-up rather than lazily");
    }

    /**
     * Collects each distinct directory name X for which some APK holds lib/X/<fileName>; for
     * example, lib/arm64-v8a/libfoo.so yields arm64-v8a. APKs that fail to open are skipped. The
     * array order follows HashSet iteration, so it is unspecified.
     */
    public static String[] listNativeLibAbis(Context context, String fileName) {
        // The character class excludes the separator, so the captured group spans exactly one path
        // segment.
        Pattern pattern = Pattern.compile("lib" + File.separatorChar + "([^\\" + File.separatorChar +
                "]*)" + File.separatorChar + fileName);
        Set<String> abis = new HashSet<>();
        for (String apkPath : getApkPaths(context)) {
            ZipFile zipFile;
            try {
                zipFile = new ZipFile(new File(apkPath), ZipFile.OPEN_READ);
            } catch (IOException ignored) {
                continue;
            }

            Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();
            while (zipEntries.hasMoreElements()) {
                Matcher matcher = pattern.matcher(zipEntries.nextElement().getName());
                if (matcher.matches()) {
                    abis.add(matcher.group(1));
                }
            }
            try {
                zipFile.close();
            } catch (IOException ignored) {
            }
        }
        return abis.toArray(new String[abis.size()]);
    }

    @Override
    public void runTask(LogRecord event) {
        // Runs the event on the calling thread.
        event.execute();
    }


    /**
     * The base sourceDir always comes first, followed by splitSourceDirs in their given order; two
     * splits give an array of three paths.
     */
    public static String[] getApkPaths(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        String[] splitSourceDirs = applicationInfo.splitSourceDirs;
        if (splitSourceDirs == null || splitSourceDirs.length == 0) {
            // No splits, only use sourceDir.
            return new String[] {applicationInfo.sourceDir};
        } else {
            // Concatenate sourceDir and splitSourceDirs.
            String[] apkPaths = new String[splitSourceDirs.length + 1];
            apkPaths[0] = applicationInfo.sourceDir;
            System.arraycopy(splitSourceDirs, 0, apkPaths, 1, splitSourceDirs.length);
            return apkPaths;
        }
    }


    @Override
    public Timestamp currentTimestamp() {
        // Measured from TimeSource.originNanos, so values are only comparable with others that use
        // the same origin.
        long elapsed = System.nanoTime() - TimeSource.originNanos;
        return new Timestamp(elapsed);
    }

    @Override
    public String[] getEmptyStringArray() {
        // Returns the same shared zero-length array on every call.
        return EMPTY_STRINGS;
    }


    @Override
    public Object readValue(JsonReader reader, float scale) {
        // Dispatches on tag; scale multiplies every numeric result except colors.
        switch (this.tag) {
            case 1: {
                // Color given as [r, g, b] or [r, g, b, a], either in 0..1 or 0..255
                boolean isArray = reader.peek() == 1;
                // The wrapper is optional: the components are read either way, and endArray is
                // only called when beginArray was.
                if (isArray) {
                    reader.beginArray();
                }
                double red = reader.nextDouble();
                double green = reader.nextDouble();
                double blue = reader.nextDouble();
                double alpha;
                // Alpha is read only when another value of token kind 7 follows; otherwise it
                // defaults to 1.0.
                if (reader.peek() == 7) {
                    alpha = reader.nextDouble();
                } else {
                    alpha = 1.0;
                }
                if (isArray) {
                    reader.endArray();
                }
                // Components are treated as 0..1 only when red, green and blue are all at most 1.
                // Then each is scaled by 255 and truncated by the int cast, so 1, 0.5, 0 become
                // 255, 127, 0. Alpha is scaled only if it too is at most 1.
                if (red <= 1.0 && green <= 1.0 && blue <= 1.0) {
                    red *= 255.0;
                    green *= 255.0;
                    blue *= 255.0;
                    if (alpha <= 1.0) {
                        alpha *= 255.0;
                    }
                }
                return Color.argb((int) alpha, (int) red, (int) green, (int) blue);
            }
            case 5:
                return JsonValues.readFloat(reader) * scale;
            case 8:
                // Scales before rounding, so 1.6 with scale 2 gives the Integer 3.
                return Math.round(JsonValues.readFloat(reader) * scale);
            case 13:
                return JsonValues.readPoint(reader, scale);
            case 15: {
                // Token kinds 1 and 3 go to readPoint. Kind 7 reads two bare numbers and skips any
                // further values in the current container. Any other kind is reported and yields
                // null.
                int token = reader.peek();
                PointF point;
                if (token == 1 || token == 3) {
                    point = JsonValues.readPoint(reader, scale);
                } else if (token == 7) {
                    point = new PointF((float) reader.nextDouble() * scale, (float) reader.nextDouble() * scale);
                    while (reader.hasNext()) {
                        reader.skipValue();
                    }
                } else {
                    ErrorLog.report("Cannot convert json to point. Next token is ".concat(StringUtil.tokenName(token)));
                    point = null;
                }
                return point;
            }
            // Tag 2 and every tag without its own case share this branch.
            case 2:
            default: {
                // Pair given in percent, optionally wrapped in an array
                boolean isArray = reader.peek() == 1;
                if (isArray) {
                    reader.beginArray();
                }
                float first = (float) reader.nextDouble();
                float second = (float) reader.nextDouble();
                // Values past the first two are skipped so that endArray finds the array's end.
                while (reader.hasNext()) {
                    reader.skipValue();
                }
                if (isArray) {
                    reader.endArray();
                }
                // Inputs are percentages: [50, 25] with scale 2 gives 1.0 and 0.5.
                return new ScalePair(first / 100.0F * scale, second / 100.0F * scale);
            }
        }
    }

    @Override
    public StaticsBoundaryInterface getStatics() {
        // Always throws, like createWebView.
        throw new UnsupportedOperationException(
                "This should never happen, if this method was called it means we're trying to"
                        + " reach into WebView APK code on an incompatible device. This most"
                        + " likely means the current method is being called too early, or is"
                        + " being called on start-up rather than lazily");
    }

    /**
     * Thresholds follow the java.util.logging levels. Below FINE (500) is VERBOSE, from FINE to
     * below INFO (800) is DEBUG, from INFO to below WARNING (900) is INFO, from WARNING to below
     * SEVERE (1000) is WARN, and SEVERE and above is ERROR.
     */
    public static int toAndroidLogPriority(Level level) {
        int levelValue = level.intValue();

        if (levelValue < 800) {
            if (levelValue < 500) {
                return Log.VERBOSE;
            } else {
                return Log.DEBUG;
            }
        } else if (levelValue < 900) {
            return Log.INFO;
        } else if (levelValue < 1000) {
            return Log.WARN;
        } else {
            return Log.ERROR;
        }
    }


    @Override
    public void logWithThrowable(Level level, String message, Throwable thrown) {
        // The stack trace is appended after a newline, so the message and the trace go out as one
        // log entry.
        if (level != Level.OFF) {
            Log.println(
                    toAndroidLogPriority(level),
                    "EventBus",
                    StringConcat.builderOf(message, "\n").append(Log.getStackTraceString(thrown)).toString());
        }
    }

    /**
     * Covers the same five MIME types that isMetadataMime accepts, so a format passing that check
     * gets a decoder. A null or any other MIME type is reported and returns null.
     */
    public BaseFragment createDecoderForMime(MediaFormat3 item) {
        if (item.mimeType != null) {
            switch (item.mimeType) {
                case "application/vnd.dvb.ait":
                    return new EmsgDecoder(0);
                case "application/x-icy":
                    return new IcyDecoder();
                case "application/id3":
                    return new Id3Decoder(null);
                case "application/x-emsg":
                    return new EmsgDecoder(1);
                case "application/x-scte35":
                    return new Scte35Decoder();
                default:
                    break;
            }
        }

        ErrorLog.report(StringUtil.concat("Attempted to create decoder for unsupported MIME type: ", item.mimeType));
        return null;
    }


    /**
     * Builds one output per group: SingleTrackStream for one track, SampleStream with checkpoints
     * for several, and null for null or empty groups. Checkpoints are recorded by
     * SampleStream.addCheckpoints from a vector of per-group bitrates that starts at each group's
     * lowest bitrate and is stepped upward one group at a time.
     */
    @Override
    public TrackOutput[] buildTrackRenderers(TrackGroup[] definitions, Allocator allocator) {
        ArrayList builders = new ArrayList();

        for (int i = 0; i < definitions.length; ++i) {
            TrackGroup definition = definitions[i];
            // Only multi-track groups get a builder, seeded with SeekPoint(0, 0); the null
            // placeholders keep builder positions aligned with group indices.
            if (definition != null && definition.tracks.length > 1) {
                ImmutableListBuilder builder = ChannelMasks.builder();
                builder.add(new SeekPoint(0L, 0L));
                builders.add(builder);
            } else {
                builders.add(null);
            }
        }

        long[][] bitrates = new long[definitions.length][];

        for (int i = 0; i < definitions.length; ++i) {
            TrackGroup definition = definitions[i];
            if (definition == null) {
                bitrates[i] = new long[0];
            } else {
                bitrates[i] = new long[definition.tracks.length];

                for (int j = 0; j < definition.tracks.length; ++j) {
                    // An unknown bitrate of -1 counts as 0. Sorting puts each group's lowest
                    // bitrate at index 0.
                    long bitrate = definition.group.formats[definition.tracks[j]].bitrate;
                    bitrates[i][j] = bitrate == -1L ? 0L : bitrate;
                }

                Arrays.sort(bitrates[i]);
            }
        }

        int[] selectedIndices = new int[definitions.length];
        long[] currentBitrates = new long[definitions.length];

        for (int i = 0; i < definitions.length; ++i) {
            long[] trackBitrates = bitrates[i];
            // Groups with no tracks contribute 0.
            currentBitrates[i] = trackBitrates.length == 0 ? 0L : trackBitrates[0];
        }

        SampleStream.addCheckpoints(builders, currentBitrates);

        Checks.checkNonnegative(2, "expectedValuesPerKey");
        TreeMap switchPoints = new TreeMap(ComparatorHolder.INSTANCE);
        MultiMapBuilder valueFactory = new MultiMapBuilder();
        MultiMapCounter multimap = new MultiMapCounter(switchPoints);
        multimap.supplier = valueFactory;

        // Switch points sit at the log-scaled midpoints between adjacent bitrates,
        // normalised to the range of each track's bitrates.
        for (int i = 0; i < definitions.length; ++i) {
            long[] trackBitrates = bitrates[i];
            if (trackBitrates.length > 1) {
                double[] logBitrates = new double[trackBitrates.length];

                for (int j = 0; j < trackBitrates.length; ++j) {
                    long bitrate = trackBitrates[j];
                    logBitrates[j] = bitrate == -1L ? 0.0D : Math.log((double) bitrate);
                }

                // Each group with n bitrates adds n - 1 keys in 0..1 that map to its index. For
                // bitrates 100, 400 and 1600, the log range is ln 16 and the keys are ln 2 / ln 16
                // = 0.25 and ln 8 / ln 16 = 0.75. Equal bitrates give a zero range, so every key
                // becomes 1.0.
                int last = logBitrates.length - 1;
                double range = logBitrates[last] - logBitrates[0];

                for (int j = 0; j < last; ++j) {
                    double midpoint = (logBitrates[j] + logBitrates[j + 1]) * 0.5D;
                    multimap.put(range == 0.0D ? 1.0D : (midpoint - logBitrates[0]) / range, i);
                }
            }
        }

        // The values view is built lazily and stored on the multimap for reuse.
        Collection values = multimap.valuesView;
        if (values == null) {
            values = new MapValues(multimap, 1);
            multimap.valuesView = values;
        }
        ChannelMasks switchOrder = ChannelMasks.copyOf(values);

        // Each switch point moves its group to the next-higher bitrate and records a full
        // checkpoint. A group with n bitrates has n - 1 entries, so its index stops at n - 1,
        // inside the array.
        for (int i = 0; i < switchOrder.size(); ++i) {
            int trackIndex = (Integer) switchOrder.get(i);
            int next = ++selectedIndices[trackIndex];
            currentBitrates[trackIndex] = bitrates[trackIndex][next];
            SampleStream.addCheckpoints(builders, currentBitrates);
        }

        // After the last switch, each multi-track group's bitrate is doubled for one final
        // checkpoint above its top level.
        for (int i = 0; i < definitions.length; ++i) {
            if (builders.get(i) != null) {
                currentBitrates[i] = currentBitrates[i] * 2L;
            }
        }

        SampleStream.addCheckpoints(builders, currentBitrates);
        CollectionBuilder checkpointsBuilder = ChannelMasks.builder();

        for (int i = 0; i < builders.size(); ++i) {
            CollectionBuilder builder = (CollectionBuilder) builders.get(i);
            // Groups without a builder get EmptyLists.EMPTY, so checkpoints stays indexable by
            // group.
            checkpointsBuilder.add(builder == null ? EmptyLists.EMPTY : builder.build());
        }

        EmptyLists checkpoints = checkpointsBuilder.build();
        TrackOutput[] outputs = new TrackOutput[definitions.length];

        for (int i = 0; i < definitions.length; ++i) {
            TrackGroup definition = definitions[i];
            if (definition != null && definition.tracks.length != 0) {
                // Single-track groups never read checkpoints; only the first track index is
                // passed.
                if (definition.tracks.length == 1) {
                    outputs[i] =
                            new SingleTrackStream(
                                    definition.group,
                                    new int[] {definition.tracks[0]},
                                    null,
                                    1);
                } else {
                    ChannelMasks trackCheckpoints = (ChannelMasks) checkpoints.get(i);
                    outputs[i] = new SampleStream(definition.group, definition.tracks, allocator, trackCheckpoints);
                }
            }
        }

        return outputs;
    }

    public boolean isSpecialKind() {
        // True only for instances that are also a PathTarget.
        return this instanceof PathTarget;
    }

    public void applyOffset(float length, float center, float interpolation, Canvas canvas) {
        // Draws a straight segment to (length, 0); center and interpolation are ignored.
        canvas.lineTo(length, 0.0F);
    }

    @Override
    public boolean shouldSkip(ConfigEntry param) {
        // Never skips an entry.
        return false;
    }



    @Override
    public MediaItem passThrough(MediaItem item, Options args) {
        // Returns the item unchanged and ignores args.
        return item;
    }

    public boolean isMetadataMime(MediaFormat3 format) {
        String mimeType = format.mimeType;
        return "application/id3".equals(mimeType)
                || "application/x-emsg".equals(mimeType)
                || "application/x-scte35".equals(mimeType)
                || "application/x-icy".equals(mimeType)
                || "application/vnd.dvb.ait".equals(mimeType);
    }




    /**
     * Values within 0.01 of an integer print as that integer, so 3.004 gives "3". Others use two
     * decimals with Locale.ROOT, so the separator is always a dot: 2.5 gives "2.50".
     */
    public static String formatNumber(float value) {
        if (Math.abs(value - (float) Math.round(value)) < 0.01F) {
            return String.valueOf(Math.round(value));
        } else {
            return String.format(Locale.ROOT, "%.2f", value);
        }
    }


    /**
     * When dividend is 0 or negative, divisor is returned without dividing; otherwise the result
     * is divisor / dividend, so safeDivide(4, 2) is 0.5.
     */
    public static float safeDivide(float dividend, int divisor) {
        return (double) dividend <= 0.0 ? divisor : divisor / dividend;
    }


    public static final String[] EMPTY_STRINGS = new String[0];

    @Override
    public String toString() {
        // Only tags 12 and 19 have fixed names; all others fall back to Object.toString.
        switch (this.tag) {
            case 12:
                return "NoDeclaredBrand";
            case 19:
                return "TimeSource(System.nanoTime())";
        }

        return super.toString();
    }

}
