package unnamed;

import android.graphics.Rect;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.tornerix.android.tv.App;
import com.tornerix.android.tv.bean.Drm;
import com.tornerix.android.tv.bean.Sub;
import com.github.catvod.Proxy;
import com.github.catvod.crawler.SpiderDebug;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.eldertv.tv.R;

public abstract class PlayerUtils {
    /**
     * normalizeLanguage only ever returns one of these three tags.
     */
    public static final String[] LANGUAGES = {"en", "zh-CN", "zh-TW"};
    /**
     * Volatile so that a replacement assigned on one thread is seen by readers on other threads.
     */
    public static volatile HttpClientFactory sharedConfig = new HttpClientFactory();


    /**
     * Reads four bytes from offset, most significant first, so offset+3 must be inside the array.
     * The first byte is left unmasked because its sign-extended bits are shifted past bit 31. For
     * example, 0x12 0x34 0x56 0x78 gives 0x12345678.
     */
    public static int readIntBigEndian(int offset, byte[] in) {
        return (in[offset] << 24)
                | ((in[offset + 1] & 0xFF) << 16)
                | ((in[offset + 2] & 0xFF) << 8)
                | (in[offset + 3] & 0xFF);
    }

    /**
     * The lookup is done by reflection so this class also loads where android.os.Looper is absent.
     * Any lookup or call failure gives false, and so does a null main looper.
     */
    public static boolean hasAndroidLooper() {
        try {
            return Class.forName("android.os.Looper").getDeclaredMethod("getMainLooper").invoke(null) != null;
        } catch (ClassNotFoundException
                 | NoSuchMethodException
                 | IllegalAccessException
                 | InvocationTargetException e) {
            return false;
        }
    }

    /**
     * A name can match several specs, and the result is true if any of them is supported by the
     * platform or the library. An unknown name is reported and gives false.
     */
    public static boolean isFeatureSupported(String name) {
        Feature features = FeatureRegistry.INSTANCE;
        Collection implementedFeatures = Collections.unmodifiableSet(FeatureSpec.ALL);
        HashSet<FeatureSpec> featureVersions = new HashSet<>();

        for (FeatureSpec feature : (Collection<FeatureSpec>) implementedFeatures) {
            if (feature.name.equals(name)) {
                featureVersions.add(feature);
            }
        }

        if (!featureVersions.isEmpty()) {
            for (FeatureSpec feature : featureVersions) {
                if (feature.supportedByPlatform() || feature.supportedByLibrary()) {
                    return true;
                }
            }
            return false;
        }

        Checks.report("Unknown feature ".concat(name));
        return false;
    }

    /**
     * Writes eight bytes, high word first. For example, 0x0102030405060708 becomes 01 02 03 04 05
     * 06 07 08 from offset.
     */
    public static void writeLongBigEndian(long value, byte[] out, int offset) {
        writeIntBigEndian((int) (value >>> 32), offset, out);
        writeIntBigEndian((int) value, offset + 4, out);
    }

    /**
     * Casting the shifted value to byte keeps only its low eight bits, so no mask is needed.
     */
    public static void writeIntBigEndian(int value, int offset, byte[] out) {
        out[offset] = (byte) (value >>> 24);
        out[offset + 1] = (byte) (value >>> 16);
        out[offset + 2] = (byte) (value >>> 8);
        out[offset + 3] = (byte) value;
    }

    /**
     * Writes the low byte first. For example, 0x12345678 is stored as 78 56 34 12.
     */
    public static void writeIntLittleEndian(int value, int offset, byte[] out) {
        out[offset] = (byte) value;
        out[offset + 1] = (byte) (value >>> 8);
        out[offset + 2] = (byte) (value >>> 16);
        out[offset + 3] = (byte) (value >>> 24);
    }

    /**
     * Inverse of writeIntLittleEndian. The top byte is unmasked because its sign extension falls
     * past bit 31.
     */
    public static int readIntLittleEndian(int offset, byte[] in) {
        return (in[offset] & 0xFF)
                | ((in[offset + 1] & 0xFF) << 8)
                | ((in[offset + 2] & 0xFF) << 16)
                | (in[offset + 3] << 24);
    }

    public abstract Rect onGetEpicenter(Object event);

    /**
     * Returns a player that is already set to play when ready, with the listener attached last.
     */
    public static PlayerEngine createExoPlayer(int scale, PlayerListener listener, SourceOptions sourceOptions) {
        ExoPlayerBuilder builder = new ExoPlayerBuilder(App.instance);
        boolean skipSilenceEnabled = Prefs.getBoolean("speed_skip_silence", false);
        StateChecks.checkState(!builder.built);
        builder.skipSilenceEnabled = skipSilenceEnabled;
        HashMap targetBufferBytes = new HashMap<>();
        targetBufferBytes.put(PlayerKey.UNSET.name, 144179200);
        // Minimum and maximum buffer are equal, at 50000 ms per multiplier step. A multiplier of 2
        // gives 100000 ms for both.
        int minBufferMs = PlayerUtils2.getBufferMultiplier() * 50000;
        int maxBufferMs = PlayerUtils2.getBufferMultiplier() * 50000;
        // These checks must hold before BufferControl is built: the minimum buffer must be at
        // least 1000 and 2000 ms, and the maximum at least the minimum. A multiplier of 0 fails
        // the minBufferMs check.
        BufferControl.assertGreaterOrEqual(1000, 0, "bufferForPlaybackMs", "0");
        BufferControl.assertGreaterOrEqual(2000, 0, "bufferForPlaybackAfterRebufferMs", "0");
        BufferControl.assertGreaterOrEqual(minBufferMs, 1000, "minBufferMs", "bufferForPlaybackMs");
        BufferControl.assertGreaterOrEqual(minBufferMs, 2000, "minBufferMs", "bufferForPlaybackAfterRebufferMs");
        BufferControl.assertGreaterOrEqual(maxBufferMs, minBufferMs, "maxBufferMs", "minBufferMs");
        BufferAllocator allocator = new BufferAllocator();
        BufferControl loadControl = new BufferControl(allocator, minBufferMs, minBufferMs, maxBufferMs, maxBufferMs, 2000, false, targetBufferBytes);
        // Every builder assignment is guarded by this check, so any change after built is set
        // fails.
        StateChecks.checkState(!builder.built);
        builder.loadControlSupplier = new ComponentSupplier(loadControl, 1);
        TrackPicker trackSelector = new TrackPicker(App.instance);
        TrackSelectionParams currentParams = trackSelector.getParameters();
        currentParams.getClass();
        TrackSelectionParamsBuilder paramsBuilder = new TrackSelectionParamsBuilder(currentParams);
        if (PlayerUtils2.isAacPreferred()) {
            paramsBuilder.preferredAudioMimeTypes = ChannelMasks.of(new String[]{"audio/mp4a-latm"});
        }
        Locale locale = Locale.getDefault();
        String languageTag = locale.toLanguageTag();
        String language = locale.getLanguage();
        // Non-Chinese locales list the full tag and then the bare language, or just the language
        // when the two match; for example, en-US gives en-US, en. Chinese locales also insert the
        // script tag ahead of the bare language.
        paramsBuilder.setPreferredLanguages(!"zh".equals(locale.getLanguage()) ? languageTag.equals(language) ? new String[]{language} : LocaleTags.tagsOf(languageTag, language)
                : languageTag.equals(language) ? LocaleTags.tagsOf(LocaleTags.scriptTag(locale), language) : LocaleTags.tagsOf(languageTag, LocaleTags.scriptTag(locale), language));
        paramsBuilder.tunnelingEnabled = PlayerUtils2.isTunnelEnabled();
        paramsBuilder.exceedConstraintsIfNecessary = true;
        trackSelector.setParameters(new TrackSelectionParams(paramsBuilder));
        StateChecks.checkState(!builder.built);
        builder.trackSelectorSupplier = new ComponentSupplier(trackSelector, 2);
        // Only scale 1 uses extension mode 1; every other scale uses 2.
        int extensionMode = scale == 1 ? 1 : 2;
        BaseRenderersFactory renderersFactory = new PlayerRenderersFactory(App.instance, sourceOptions);
        renderersFactory.decoderFallbackEnabled = true;
        renderersFactory.extensionRendererMode = extensionMode;
        StateChecks.checkState(!builder.built);
        builder.renderersFactorySupplier = new ComponentSupplier(renderersFactory, 4);
        PlayerSourceFactory mediaSourceFactory = new PlayerSourceFactory();
        StateChecks.checkState(!builder.built);
        builder.mediaSourceFactorySupplier = new ComponentSupplier(mediaSourceFactory, 3);
        StateChecks.checkState(!builder.built);
        // This is set last so that every check above still sees an unbuilt builder.
        builder.built = true;
        PlayerEngine finalPlayer = new PlayerEngine(builder);
        finalPlayer.setAudioAttributes(AudioSession.DEFAULT, true);
        finalPlayer.verifyApplicationThread();
        // The noisy-audio manager is only enabled on a player that has not been released.
        if (!finalPlayer.released) {
            finalPlayer.noisyManager.setEnabled(true);
        }
        finalPlayer.setPlayWhenReady(true);
        finalPlayer.addListener(listener);
        return finalPlayer;
    }


    /**
     * Theme mode 1 picks the night resource; any other mode picks the day one.
     */
    public static int getThemeColor(int day, int night) {
        int colorRes = AppUtils.themeMode == 1 ? night : day;
        return App.instance.getColor(colorRes);
    }


    /**
     * Accepts radix 2 through 36 inclusive, so 1 and 37 both throw.
     */
    public static void checkRadix(int radix) {
        if (2 > radix || radix >= 37) {
            throw new IllegalArgumentException(Texts.concat(radix, "radix ", " was not in valid range ").append(new NumberRange(2, 36, 1))
                    .toString());
        }
    }

    public static void checkRoundingNecessary(boolean isSafeRounding) {
        if (!isSafeRounding) {
            throw new ArithmeticException("mode was UNNECESSARY, but rounding was necessary");
        }
    }

    /**
     * Missing extras give an empty mutable map. Only keys that pass the filter are kept.
     */
    public static Map bundleToMap(PlaybackItem item) {
        BaseBundle bundle = item.meta.extras;
        if (bundle == null) {
            return new HashMap<>();
        }
        return bundle.keySet().stream()
                .filter(new PredicateDispatcher(bundle, 6)).collect(Collectors.toMap(new ValueExtractor(8), new BundleValues(bundle, 4)));
    }

    /**
     * Pins value to 0..max; for example, clamp(5, 2) is 2 and clamp(-3, 2) is 0. With a negative
     * max the result is max.
     */
    public static int clamp(int value, int max) {
        return Math.min(Math.max(value, 0), max);
    }

    /**
     * The second test compares the lowercase forms of the uppercased chars. This catches pairs
     * whose uppercase forms differ but fold to the same lowercase.
     */
    public static final boolean charMatches(char char1, char char2, boolean ignoreCase) {
        return char1 == char2 || (ignoreCase && (Character.toUpperCase(char1) == Character.toUpperCase(char2) || Character.toLowerCase(Character.toUpperCase(char1)) == Character.toLowerCase(Character.toUpperCase(char2))));
    }

    public static void checkNonNegative(long n, String nameForMessage) {
        if (n < 0) {
            throw new IllegalArgumentException(nameForMessage + " (" + n + ") must be >= 0");
        }
    }

    /**
     * The stored level is clamped to 0..2, with a default of 1. A stored 7 reads as 2.
     */
    public static int getWaterLevel() {
        return clamp(Prefs.getInt("perf_ijk_water", 1), 2);
    }

    /**
     * Moves only the first instance of cls to index 0 and keeps the others in order. It does
     * nothing when disabled or when nothing matches. Every element up to the match must be a
     * Track2, or the cast fails.
     */
    public static void moveToFront(ArrayList arrayList, Class cls, boolean enabled) {
        if (enabled) {
            for (int i = 0; i < arrayList.size(); i++) {
                Track2 track2 = (Track2) arrayList.get(i);
                if (cls.isInstance(track2)) {
                    arrayList.remove(i);
                    arrayList.add(0, track2);
                    return;
                }
            }
        }
    }

    /**
     * Headers and id must be non-null. When the url parses to null, the item is built without a
     * local config.
     */
    public static PlaybackItem buildMediaItem(MediaInfo info, int i) {
        ExtractorFactory extractorFactory = new ExtractorFactory();
        new DrmConfig();
        List list = Collections.EMPTY_LIST;
        EmptyLists emptyLists = EmptyLists.EMPTY;
        ProviderBuilder providerBuilder = new ProviderBuilder();
        MediaMeta mediaMeta = MediaMeta.EMPTY;
        Uri uri = AssetPaths.parseUri((String) info.url);
        List subs = (List) info.subs;
        ArrayList<SubtitleConfig> arrayList = new ArrayList<>();
        // Without subtitle entries the item gets an empty subtitle list.
        if (subs != null) {
            for (Sub sub : (List<Sub>) subs) {
                SubtitleBuilder builder = new SubtitleBuilder(Uri.parse(AssetPaths.resolveUrl(sub.getUrl())));
                builder.label = sub.getName();
                builder.mimeType = MimeUtils.getMimeType(sub.getFormat());
                builder.selectionFlags = sub.getFlag();
                builder.language = sub.getLang();
                arrayList.add(new SubtitleConfig(builder));
            }
        }
        ChannelMasks subtitles = ChannelMasks.copyOf(arrayList);
        Drm drm = (Drm) info.drm;
        DrmConfigProvider noDrm = null;
        boolean valid = true;
        DrmConfigProvider drmProvider;
        if (drm == null) {
            drmProvider = null;
        } else {
            DrmConfig drmBuilder = new DrmConfig(drm.getUUID());
            // ClearKey uses a single session; every other scheme is multi-session.
            drmBuilder.multiSession = !DrmUuids.CLEARKEY.equals(drm.getUUID());
            drmBuilder.forceDefaultLicenseUri = drm.isForceKey();
            drmBuilder.licenseRequestHeaders = HeaderParser.parse(drm.getHeader());
            String key = drm.getKey();
            // A null key leaves the license URI unset.
            drmBuilder.licenseUri = key == null ? null : Uri.parse(key);
            drmProvider = new DrmConfigProvider(drmBuilder);
        }
        DrmConfig h;
        if (drmProvider != null) {
            h = drmProvider.toBuilder();
        } else {
            h = new DrmConfig();
        }
        UUID uuid = (UUID) h.scheme;
        ClassLimits classLimits = new ClassLimits(9, false);
        classLimits.uri = AssetPaths.parseUri((String) info.url);
        Map headers = (Map) info.headers;
        Bundle bundle = new Bundle();
        // Headers are copied into the request extras bundle; a null headers map throws here.
        headers.forEach(new MapEntryConsumer(bundle, 3));
        classLimits.extras = bundle;
        MediaMeta requestMeta = new MediaMeta(classLimits);
        Request2 request = (Request2) info.request;
        int[] modes = ModeTable.ORDINALS;
        boolean m = Prefs.getBoolean("adblock", true);
        String mimeType = (String) info.mimeType;
        String id = (String) info.id;
        // Throws NullPointerException early on a null id.
        id.getClass();
        // A license URI is only accepted together with a DRM scheme.
        StateChecks.checkState((Uri) h.licenseUri != null && uuid == null ? false : valid);
        LocalConfig localConfig;
        if (uri != null) {
            // The DRM config is only attached when a scheme is present.
            localConfig = new LocalConfig(uri, mimeType, uuid != null ? new DrmConfigProvider(h) : noDrm, null, list, null, subtitles, 15000L);
        } else {
            localConfig = null;
        }
        return new PlaybackItem(
                id,
                new SourceFactory(extractorFactory),
                localConfig,
                new ProviderFactory(providerBuilder),
                request == null ? Request2.EMPTY : request,
                requestMeta,
                i,
                m);
    }

    /**
     * Emits the segment from event periodIndex up to the next event. For example, events at 1000
     * and 3000 µs give cues starting at 1000 and lasting 2000. Nothing is emitted if there are no
     * cues at the start or the duration is not positive.
     */
    public static void emitCue(CueTimeline timeline, int periodIndex, CueConsumer consumer) {
        long periodStartUs = timeline.eventTime(periodIndex);
        List periodCues = timeline.cuesAt(periodStartUs);
        if (periodCues.isEmpty()) {
            return;
        }
        // Cues at the last event have no end time, so reaching here fails the invariant.
        if (periodIndex == timeline.eventCount() - 1) {
            Invariants.fail();
            return;
        }
        long periodEndUs = timeline.eventTime(periodIndex + 1);
        long durationUs = periodEndUs - timeline.eventTime(periodIndex);
        if (durationUs > 0) {
            consumer.accept(new TimedCues(periodStartUs, durationUs, periodCues));
        }
    }

    /**
     * Emits the cue segments of a timeline, starting at the requested position.
     *
     * @param timeline       The timeline of subtitle cues
     * @param currentWindow  The start position and whether earlier segments are emitted too
     * @param output         The consumer to which cues are forwarded
     */
    public static void emitCues(CueTimeline timeline, Window2 currentWindow, CueConsumer output) {
        int firstIndex = 0;
        long currentPositionUs = currentWindow.startTimeUs;

        // This value skips all start-position handling, so emission starts at index 0.
        if (currentPositionUs != -9223372036854775807L) {
            firstIndex = timeline.nextEventIndex(currentPositionUs);
            if (firstIndex == -1) {
                // No event after the start position
                firstIndex = timeline.eventCount();
            }
            // Stepping back lets a segment that starts exactly at the position be emitted whole
            // rather than as a partial.
            if (firstIndex > 0 && timeline.eventTime(firstIndex - 1) == currentPositionUs) {
                // The previous event starts exactly at the start position
                firstIndex--;
            }
        }

        boolean currentPeriodEmitted = false;
        // For example, a start of 700 µs and a next event at 1000 µs give cues at 700 lasting 300.
        if (currentPositionUs != -9223372036854775807L && firstIndex < timeline.eventCount()) {
            // Emit the partial segment from the start position to the next event
            List cuesAtPositionUs = timeline.cuesAt(currentPositionUs);
            long nextPeriodStartUs = timeline.eventTime(firstIndex);
            if (!cuesAtPositionUs.isEmpty() && currentWindow.startTimeUs < nextPeriodStartUs) {
                output.accept(new TimedCues(
                        currentWindow.startTimeUs, nextPeriodStartUs - currentWindow.startTimeUs, cuesAtPositionUs));
                currentPeriodEmitted = true;
            }
        }

        // Emit all following segments
        for (int w = firstIndex; w < timeline.eventCount(); w++) {
            emitCue(timeline, w, output);
        }

        // Also emit the segments before the start position when requested
        if (currentWindow.outputAll) {
            // Stepping back keeps the loop from emitting the segment that holds the start, since
            // that segment is emitted below in its earlier part. With events at 500 and 1000 µs
            // and a start of 700, that part is cues at 500 lasting 200.
            if (currentPeriodEmitted) {
                firstIndex--;
            }
            for (int w = 0; w < firstIndex; w++) {
                emitCue(timeline, w, output);
            }
            if (currentPeriodEmitted) {
                // Emit the part of the containing segment that precedes the start position
                List cuesAtPositionUs = timeline.cuesAt(currentPositionUs);
                long nextPeriodStartUs = timeline.eventTime(firstIndex);
                long startWindowPositionUs = currentPositionUs - timeline.eventTime(firstIndex);
                output.accept(new TimedCues(nextPeriodStartUs, startWindowPositionUs, cuesAtPositionUs));
            }
        }
    }

    public static void showDebugLogDialog(Context2 context) {
        Assert.instance.start();
        Object[] args = new Object[2];
        Object[] logArgs = new Object[2];
        // Both URLs use the same proxy port: one is the loopback address and one uses the address
        // from NetUtils.getIp.
        String localDebugLogsUrl = ("http://127.0.0.1:" + Proxy.getPort()).concat("/debug/logs");
        logArgs[0] = localDebugLogsUrl;
        String lanDebugLogsUrl = ("http://" + NetUtils.getIp() + ":" + Proxy.getPort()).concat("/debug/logs");
        logArgs[1] = lanDebugLogsUrl;
        SpiderDebug.log("debug", "logs service ready url=%s lan=%s", logArgs);
        String encodedLocalDebugLogsUrl = AuthUtil.sign(localDebugLogsUrl);
        String encodedLocalDebugLogsUrl2 = AuthUtil.sign(lanDebugLogsUrl);
        // The message format gets the signed LAN URL first and the signed loopback URL second. The
        // log above shows both unsigned.
        args[0] = encodedLocalDebugLogsUrl2;
        args[1] = encodedLocalDebugLogsUrl;
        String formattedDebugLogMessage = context.getString(R.string.debug_log_dialog_message, args);

        DialogBuilder dialogBuilder = new DialogBuilder(context, 0);
        dialogBuilder.setTitle(R.string.setting_debug_log);
        dialogBuilder.params.message = formattedDebugLogMessage;
        DialogBuilder buttonBuilder = dialogBuilder.setNegativeButton(R.string.dialog_negative, null);
        buttonBuilder.setNeutralButton(R.string.debug_log_copy_url);

        BaseBundle2 dialog = buttonBuilder.setPositiveButton(R.string.debug_log_open_browser, null).create();
        dialog.setOnShowListener(new DebugLogShowListener(dialog, context, encodedLocalDebugLogsUrl, encodedLocalDebugLogsUrl2, 0));
        dialog.show();
    }

    /**
     * High preset: 15 MB, water 2, picture queue 5, drop 1, probe 2, soft tune 0. All presets
     * write the same keys, so applying one fully replaces another.
     */
    public static void applyHighPerfPreset() {
        Prefs.put(0, "perf_ijk_scene");
        Prefs.put(Integer.valueOf(15), "perf_ijk_buffer_mb");
        Prefs.put(Boolean.TRUE, "perf_ijk_packet_buffering");
        Prefs.put(2, "perf_ijk_water");
        Prefs.put(5, "perf_ijk_picture_queue");
        Prefs.put(1, "perf_ijk_drop");
        Prefs.put(Boolean.FALSE, "perf_ijk_accurate_seek");
        Prefs.put(2, "perf_ijk_probe");
        Prefs.put(0, "perf_ijk_soft_tune");
        Prefs.put(1, "perf_ijk_rtsp_transport");
        Prefs.put(Boolean.TRUE, "perf_ijk_reconnect");
    }

    /**
     * Medium preset: 4 MB, water 0, picture queue 3, drop 2, probe 1, soft tune 2.
     */
    public static void applyMediumPerfPreset() {
        Prefs.put(Integer.valueOf(0), "perf_ijk_scene");
        Prefs.put(Integer.valueOf(4), "perf_ijk_buffer_mb");
        Prefs.put(Boolean.TRUE, "perf_ijk_packet_buffering");
        Prefs.put(0, "perf_ijk_water");
        Prefs.put(3, "perf_ijk_picture_queue");
        Prefs.put(2, "perf_ijk_drop");
        Prefs.put(Boolean.FALSE, "perf_ijk_accurate_seek");
        Prefs.put(1, "perf_ijk_probe");
        Prefs.put(2, "perf_ijk_soft_tune");
        Prefs.put(1, "perf_ijk_rtsp_transport");
        Prefs.put(Boolean.TRUE, "perf_ijk_reconnect");
    }

    /**
     * Snaps any stored value to 4, 8 or 15. For example, 6 gives 8, 10 gives 15, and negatives
     * give 4.
     */
    public static int getBufferSizeMb() {
        int sel = Prefs.getInt("perf_ijk_buffer_mb", 15);
        if (sel <= 4) {
            return 4;
        }
        if (sel <= 8) {
            return 8;
        }
        return 15;
    }

    /**
     * Low preset: 15 MB, water 1, picture queue 3, drop 1, probe 0, soft tune 1.
     */
    public static void applyLowPerfPreset() {
        Prefs.put(0, "perf_ijk_scene");
        Prefs.put(Integer.valueOf(15), "perf_ijk_buffer_mb");
        Prefs.put(Boolean.TRUE, "perf_ijk_packet_buffering");
        Prefs.put(1, "perf_ijk_water");
        Prefs.put(3, "perf_ijk_picture_queue");
        Prefs.put(1, "perf_ijk_drop");
        Prefs.put(Boolean.FALSE, "perf_ijk_accurate_seek");
        Prefs.put(0, "perf_ijk_probe");
        Prefs.put(1, "perf_ijk_soft_tune");
        Prefs.put(1, "perf_ijk_rtsp_transport");
        Prefs.put(Boolean.TRUE, "perf_ijk_reconnect");
    }

    /**
     * An anchor of 0 removes the rule instead of adding it.
     */
    public static void setRuleOrRemove(RelativeLayout.LayoutParams params, int verb, int anchor) {
        if (anchor == 0) {
            params.removeRule(verb);
        } else {
            params.addRule(verb, anchor);
        }
    }

    /**
     * The verbs are RelativeLayout constants: 2 ABOVE, 3 BELOW, 8 ALIGN_BOTTOM, 14
     * CENTER_HORIZONTAL and 17 END_OF. An anchor of -1 is RelativeLayout.TRUE.
     */
    public static void swapLayoutRules(View gap, View toolbar, View source, View info, boolean flip) {
        RelativeLayout.LayoutParams p1 = (RelativeLayout.LayoutParams) gap.getLayoutParams();
        RelativeLayout.LayoutParams p2 = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
        RelativeLayout.LayoutParams p3 = (RelativeLayout.LayoutParams) source.getLayoutParams();
        RelativeLayout.LayoutParams p4 = (RelativeLayout.LayoutParams) info.getLayoutParams();
        // The margin is a fifteenth of the gap width, so a width of 300 px gives 20 px.
        int margin = p1.width / 15;
        setRuleOrRemove(p1, 3, flip ? info.getId() : 0);
        setRuleOrRemove(p1, 14, flip ? -1 : 0);
        setRuleOrRemove(p2, 17, flip ? 0 : gap.getId());
        setRuleOrRemove(p3, 2, flip ? 0 : info.getId());
        setRuleOrRemove(p3, 3, flip ? toolbar.getId() : 0);
        setRuleOrRemove(p4, 8, flip ? 0 : gap.getId());
        setRuleOrRemove(p4, 3, flip ? source.getId() : 0);
        p1.topMargin = flip ? margin : 0;
        p2.setMarginStart(flip ? 0 : margin);
        // The params are set back on each view so that the changed rules take effect.
        gap.setLayoutParams(p1);
        toolbar.setLayoutParams(p2);
        source.setLayoutParams(p3);
        info.setLayoutParams(p4);
    }

    /**
     * Maps any tag onto LANGUAGES. Blank or non-Chinese tags give en. Hant script or a TW, HK or
     * MO region gives zh-TW, and other Chinese tags such as zh or zh-SG give zh-CN. Underscores
     * are accepted, so zh_TW works.
     */
    public static String normalizeLanguage(String value) {
        if (value == null || value.trim().isEmpty()) {
            return "en";
        }

        Locale locale = Locale.forLanguageTag(value.trim().replace('_', '-'));
        if ("en".equalsIgnoreCase(locale.getLanguage())) {
            return "en";
        }
        if (!"zh".equalsIgnoreCase(locale.getLanguage())) {
            return "en";
        }

        String script = locale.getScript();
        String country = locale.getCountry();
        if ("Hant".equalsIgnoreCase(script)
                || "TW".equalsIgnoreCase(country)
                || "HK".equalsIgnoreCase(country)
                || "MO".equalsIgnoreCase(country)) {
            return "zh-TW";
        }
        return "zh-CN";
    }
}
