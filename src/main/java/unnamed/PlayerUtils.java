/*
 * Gathers static helpers for playback: building a media3 player and media source, reading and
 * clamping stored settings through Prefs, choosing player engines, writing three groups of engine
 * settings, swapping layout rules between four views, little-endian and deflate byte helpers, and
 * an MPLS playlist parser. The per-player settings go through getPlayerId, which rewrites an
 * invalid stored id, and PrefKeys.forPlayer, which gives each player its own keys after
 * PrefKeys.ensureLoaded. Instances supply the id lookups and default assignment that
 * removeUnassigned and removeIfUnassigned use. The tunnel and render setters are linked, so
 * turning one on turns the other off.
 */
package unnamed;

import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.recyclerview.widget.RecyclerView;

import com.github.catvod.Proxy;
import com.tornerix.android.tv.App;
import com.tornerix.android.tv.bean.Sub;
import com.github.catvod.crawler.SpiderDebug;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;

import org.eldertv.tv.R;

public abstract class PlayerUtils {

    /**
     * The media3 player of a playback: buffers of 50 s per step of the buffer setting, the
     * track preferences of the player settings, decoder fallback, and the extension renderers
     * preferred only at scale 1.
     */
    public static ExoPlayer createExoPlayer(int scale, Player.Listener listener) {
        // Both buffer bounds are 50,000 ms per step of getBufferSize, which is held to 1..10. The
        // default 1 gives 50,000 ms and the largest setting gives 500,000 ms, with 1,000 ms needed
        // to start playback and 2,000 ms to resume after a rebuffer.
        int minBufferMs = PlayerUtils.getBufferSize() * 50000;
        int maxBufferMs = PlayerUtils.getBufferSize() * 50000;
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder().setBufferDurationsMs(minBufferMs, maxBufferMs, 1000, 2000)
                .setTargetBufferBytes(144179200).build();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(App.instance);
        DefaultTrackSelector.Parameters.Builder paramsBuilder = trackSelector.buildUponParameters();
        if (PlayerUtils.isAacPreferred()) paramsBuilder.setPreferredAudioMimeType("audio/mp4a-latm");
        Locale locale = Locale.getDefault();
        String languageTag = locale.toLanguageTag();
        String language = locale.getLanguage();
        // The full tag and then the bare language, or just the language when the two match; for
        // example, en-US gives en-US, en.
        paramsBuilder.setPreferredAudioLanguages(languageTag.equals(language) ? new String[]{language} : new String[]{languageTag, language});
        paramsBuilder.setTunnelingEnabled(PlayerUtils.isTunnelEnabled());
        paramsBuilder.setExceedRendererCapabilitiesIfNecessary(true);
        trackSelector.setParameters(paramsBuilder.build());
        // Scale 1 gives extension renderer mode 1, and every other scale gives mode 2.
        int extensionMode = scale == 1 ? 1 : 2;
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(App.instance).setEnableDecoderFallback(true).setExtensionRendererMode(extensionMode);
        ExoPlayer player = new ExoPlayer.Builder(App.instance, renderersFactory).setLoadControl(loadControl).setTrackSelector(trackSelector)
                .setSkipSilenceEnabled(Prefs.getBoolean("speed_skip_silence", false))
                .setAudioAttributes(AudioAttributes.DEFAULT, true).setHandleAudioBecomingNoisy(true).build();
        // Playback starts as soon as the player is ready, and the caller's listener is attached
        // before the player is returned.
        player.setPlayWhenReady(true);
        player.addListener(listener);
        return player;
    }

    /**
     * The source of an address to play, read with the headers its site asks for; an .m3u8 address
     * plays as HLS. A stream whose format needs a media3 module that the build lacks (DASH,
     * SmoothStreaming, RTSP) is read as a plain file, so the player reports it cannot play it.
     */
    public static MediaSource buildMediaSource(String url, Map<String, String> headers, Sub sub) {
        // The site headers become default request properties of every HTTP request, and redirects
        // between http and https are followed.
        DefaultHttpDataSource.Factory http = new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true).setDefaultRequestProperties(headers);
        DefaultDataSource.Factory data = new DefaultDataSource.Factory(App.instance, http);
        MediaItem.Builder item = new MediaItem.Builder().setUri(url);
        // A subtitle goes with the item, as buildMediaItem's subtitle entries do.
        if (sub != null) item.setSubtitleConfigurations(Collections.singletonList(new MediaItem.SubtitleConfiguration.Builder(Uri.parse(sub.getUrl()))
                .setLabel(sub.getName()).setMimeType(MimeUtils.getMimeType(sub.getFormat())).setSelectionFlags(sub.getFlag()).setLanguage(sub.getLang()).build()));
        try {
            return new DefaultMediaSourceFactory(data).createMediaSource(item.build());
        } catch (IllegalStateException missingModule) {
            // item.build() runs again on the same builder, so the fallback keeps the address and
            // any subtitle.
            return new ProgressiveMediaSource.Factory(data).createMediaSource(item.build());
        }
    }

    public static int getThemeColor(int day, int night) {
        // themeMode 1 picks the night resource; any other value picks the day one.
        int colorRes = AppUtils.themeMode == 1 ? night : day;
        return App.instance.getColor(colorRes);
    }

    /**
     * Exactly the three codes that normalizeLanguage can return.
     */
    public static final String[] LANGUAGES = {"en", "zh-CN", "zh-TW"};
    public static volatile HttpClientFactory sharedConfig = new HttpClientFactory();

    /**
     * Clamps into 0..max: clamp(5, 2) is 2 and clamp(-3, 2) is 0.
     */
    public static int clamp(int value, int max) {
        return Math.min(Math.max(value, 0), max);
    }

    public static int getWaterLevel() {
        // Default 1, held to 0..2; the three presets store 2, 0 and 1.
        return clamp(Prefs.getInt("perf_ijk_water", 1), 2);
    }

    public static void showDebugLogDialog(HostActivity context) {
        LocalServer.instance.start();
        Object[] args = new Object[2];
        Object[] logArgs = new Object[2];
        // Both addresses use the proxy port and the same path, one on loopback and one on the
        // device's LAN address. They are logged unsigned and then signed with AuthUtil.sign.
        String localDebugLogsUrl = ("http://127.0.0.1:" + Proxy.getPort()).concat("/debug/logs");
        logArgs[0] = localDebugLogsUrl;
        String lanDebugLogsUrl = ("http://" + NetUtils.getIp() + ":" + Proxy.getPort()).concat("/debug/logs");
        logArgs[1] = lanDebugLogsUrl;
        SpiderDebug.log("debug", "logs service ready url=%s lan=%s", logArgs);
        String encodedLocalDebugLogsUrl = AuthUtil.sign(localDebugLogsUrl);
        String encodedLocalDebugLogsUrl2 = AuthUtil.sign(lanDebugLogsUrl);
        // The message gets the signed LAN address first and the signed loopback address second, so
        // this order must match the placeholders of debug_log_dialog_message.
        args[0] = encodedLocalDebugLogsUrl2;
        args[1] = encodedLocalDebugLogsUrl;
        String formattedDebugLogMessage = context.getString(R.string.debug_log_dialog_message, args);

        DialogBuilder dialogBuilder = new DialogBuilder(context, 0);
        dialogBuilder.setTitle(R.string.setting_debug_log);
        dialogBuilder.params.message = formattedDebugLogMessage;
        // A button with a null listener only dismisses the dialog.
        DialogBuilder buttonBuilder = dialogBuilder.setNegativeButton(R.string.dialog_negative, null);
        buttonBuilder.setNeutralButton(R.string.debug_log_copy_url);

        AlertDialog dialog = buttonBuilder.setPositiveButton(R.string.debug_log_open_browser, null).create();
        // The show listener receives the loopback address before the LAN address, the reverse of
        // the message order.
        dialog.setOnShowListener(new DebugLogShowListener(dialog, context, encodedLocalDebugLogsUrl, encodedLocalDebugLogsUrl2, 0));
        dialog.show();
    }

    public static void applyHighPerfPreset() {
        // Each preset writes the same eleven keys, value first and key second. This one uses
        // buffer 15, water 2, picture queue 5, drop 1, probe 2 and soft tune 0.
        Prefs.put(0, "perf_ijk_scene");
        Prefs.put(15, "perf_ijk_buffer_mb");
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

    public static void applyMediumPerfPreset() {
        // Differs from the high preset only in buffer 4, water 0, picture queue 3, drop 2, probe 1
        // and soft tune 2.
        Prefs.put(0, "perf_ijk_scene");
        Prefs.put(4, "perf_ijk_buffer_mb");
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

    public static int getBufferSizeMb() {
        // Snaps the stored value to 4, 8 or 15, whichever is the first not below it, with 15 as
        // the cap: 3 gives 4, 6 gives 8, 20 gives 15, and the default is 15.
        int sel = Prefs.getInt("perf_ijk_buffer_mb", 15);
        if (sel <= 4) {
            return 4;
        }
        if (sel <= 8) {
            return 8;
        }
        return 15;
    }

    public static void applyLowPerfPreset() {
        // Same as the high preset except water 1, picture queue 3, probe 0 and soft tune 1.
        Prefs.put(0, "perf_ijk_scene");
        Prefs.put(15, "perf_ijk_buffer_mb");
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

    public static void setRuleOrRemove(RelativeLayout.LayoutParams params, int verb, int anchor) {
        // An anchor of 0 removes the rule, so 0 can never be added as an anchor value through this
        // helper.
        if (anchor == 0) {
            params.removeRule(verb);
        } else {
            params.addRule(verb, anchor);
        }
    }

    public static void swapLayoutRules(View gap, View toolbar, View source, View info, boolean flip) {
        RelativeLayout.LayoutParams p1 = (RelativeLayout.LayoutParams) gap.getLayoutParams();
        RelativeLayout.LayoutParams p2 = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
        RelativeLayout.LayoutParams p3 = (RelativeLayout.LayoutParams) source.getLayoutParams();
        RelativeLayout.LayoutParams p4 = (RelativeLayout.LayoutParams) info.getLayoutParams();
        // The margin is a fifteenth of the gap's width: a width of 300 gives 20, and negative
        // layout constants give 0 after integer division.
        int margin = p1.width / 15;
        // With flip, gap is anchored to info, toolbar drops its anchor to gap, source anchors to
        // toolbar instead of info, and info anchors to source instead of gap. Without flip each of
        // these rules goes the other way.
        setRuleOrRemove(p1, 3, flip ? info.getId() : 0);
        setRuleOrRemove(p1, 14, flip ? -1 : 0);
        setRuleOrRemove(p2, 17, flip ? 0 : gap.getId());
        setRuleOrRemove(p3, 2, flip ? 0 : info.getId());
        setRuleOrRemove(p3, 3, flip ? toolbar.getId() : 0);
        setRuleOrRemove(p4, 8, flip ? 0 : gap.getId());
        setRuleOrRemove(p4, 3, flip ? source.getId() : 0);
        // When flipped, the margin moves from toolbar's start to gap's top.
        p1.topMargin = flip ? margin : 0;
        p2.setMarginStart(flip ? 0 : margin);
        // Assigning each view's params again makes the rule changes take effect.
        gap.setLayoutParams(p1);
        toolbar.setLayoutParams(p2);
        source.setLayoutParams(p3);
        info.setLayoutParams(p4);
    }

    public static String normalizeLanguage(String value) {
        // Null, blank and every language other than Chinese give en.
        if (value == null || value.trim().isEmpty()) {
            return "en";
        }

        // Underscores become hyphens so forms like zh_HK parse as a language tag. For example,
        // zh_HK gives zh-TW through its country and zh-Hant through its script, while zh, zh-CN
        // and zh-Hans give zh-CN.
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

    public abstract void assignDefault(Object item);
    public abstract void assignDefaults(ArrayList items);

    public abstract boolean decodeBlock(int offset, int length, byte[] data);

    public abstract int encodeString(String value, byte[] output, int offset, int limit);
    public abstract Long getIdOf(Object item);
    public abstract List getIdsOf(List items);
    public abstract void setPlayerMode(int mode);
    public abstract void applyTypeface(Typeface typeface, boolean flag);

    public static List playerIds;

    public void removeUnassigned(List modules) {
        // An empty list returns before getIdsOf is called.
        if (modules.isEmpty()) return;
        List ids = getIdsOf(modules);
        ArrayList unassigned = new ArrayList<>();
        // ids is read by position, so getIdsOf must return one id per module in the same order. An
        // id of -1 marks a module with no id, and all such modules go to assignDefaults in one
        // call.
        for (int i = 0; i < ids.size(); i++) {
            if (((Long) ids.get(i)).longValue() == -1L) unassigned.add(modules.get(i));
        }
        if (!unassigned.isEmpty()) assignDefaults(unassigned);
    }

    public void removeIfUnassigned(Object module) {
        long id = getIdOf(module);
        // Uses the same -1 rule as removeUnassigned, for a single module.
        if (id == -1L) assignDefault(module);
    }

    public static int encodeUtf8(String string, byte[] output, int offset, int limit) {
        byte[] stringData = string.getBytes(StandardCharsets.UTF_8);
        // The whole string is encoded before any byte is written, so on overflow the output is
        // left untouched. For example, a 6-byte encoding at offset 10 needs a limit of at least 16
        // and returns 16.
        if (offset + stringData.length > limit) throw new ArrayIndexOutOfBoundsException("Not enough space in output buffer to encode UTF-8 string");
        System.arraycopy(stringData, 0, output, offset, stringData.length);
        return offset + stringData.length;
    }


    public static int getScale() {
        return Prefs.getInt("scale", 0);
    }

    public static long getLyricsTimeOffset() {
        long offset = Prefs.getLong("lyrics_time_offset", 0L);
        // Default 0, held to -5000..5000.
        return Math.min(Math.max(offset, -5000L), 5000L);
    }

    public static long getKaraokeMicDelay() {
        long delay = Prefs.getLong("karaoke_mic_delay", 0L);
        // Default 0, held to -1000..1000.
        return Math.min(Math.max(delay, -1000L), 1000L);
    }

    public static int getLyricsTextSize() {
        int size = Prefs.getInt("lyrics_text_size", 1);
        // Default 1, held to 0..3.
        return Math.min(Math.max(size, 0), 3);
    }

    public static float getSpeed() {
        float speed = Prefs.getFloat("speed", 3f);
        // Default 3, held to 2..5, so a stored 7 reads as 5.
        return Math.min(Math.max(speed, 2f), 5f);
    }

    public static int getRenderMode() {
        int mode = Prefs.getInt("render", 0);
        // Default 0, held to 0..1, the same range that setRenderMode stores.
        return Math.min(Math.max(mode, 0), 1);
    }

    public static boolean isTunnelEnabled() {
        return Prefs.getBoolean("tunnel", false);
    }

    public static boolean isCaptionEnabled() {
        return Prefs.getBoolean("caption", false);
    }

    public static boolean isOsdResolutionEnabled() {
        // Falls back to the older title setting until the resolution setting has been stored
        if (Prefs.preferences().contains("player_osd_resolution"))
            return Prefs.getBoolean("player_osd_resolution", false);
        return Prefs.getBoolean("player_osd_title", false);
    }

    public static List getPlayerIds() {
        // Built on first use and cached as an unmodifiable list of the ids 0, 1 and 2.
        if (playerIds == null) {
            List ids = new ArrayList();
            ids.add(0);
            ids.add(1);
            ids.add(2);
            playerIds = Collections.unmodifiableList(ids);
        }
        return playerIds;
    }

    /** The players whose engine this device can run: EXO always, IJK and MPV when their native libraries load. */
    public static List<Integer> getAvailablePlayerIds() {
        List<Integer> ids = new ArrayList<>();
        ids.add(0);
        String[] libraries = {"ijkplayer", "mpv"};
        // Player id n tries library n - 1 of the array, and every call tries the loads again. An
        // UnsatisfiedLinkError only leaves that id out.
        for (int id = 1; id <= 2; id++) {
            try {
                System.loadLibrary(libraries[id - 1]);
                ids.add(id);
            } catch (UnsatisfiedLinkError e) {
                // not on this device
            }
        }
        return ids;
    }

    public static int getPlayerId() {
        int id = Prefs.getInt("player", 0);
        int safeId = validatePlayerId(id);
        // A stored id outside getPlayerIds, such as 5, reads as 0 and is written back, so later
        // reads see 0.
        if (safeId != id) Prefs.put(safeId, "player");
        return safeId;
    }

    public static int validatePlayerId(int playerId) {
        List ids = getPlayerIds();
        // playerId is boxed to an Integer, which matches the list's elements by value.
        if (ids.contains(playerId)) return playerId;
        return 0;
    }

    public static boolean isVideoPreferred() {
        // Each per-player flag reads a key built by PrefKeys.forPlayer for the current player
        // after PrefKeys.ensureLoaded, so each player keeps its own value.
        int id = PlayerUtils.validatePlayerId(PlayerUtils.getPlayerId());
        PrefKeys.ensureLoaded();
        return Prefs.getBoolean(PrefKeys.forPlayer(id, "video_prefer"), false);
    }

    public static boolean isAudioPreferred() {
        int id = PlayerUtils.validatePlayerId(PlayerUtils.getPlayerId());
        PrefKeys.ensureLoaded();
        return Prefs.getBoolean(PrefKeys.forPlayer(id, "audio_prefer"), false);
    }

    public static boolean isAacPreferred() {
        int id = PlayerUtils.validatePlayerId(PlayerUtils.getPlayerId());
        PrefKeys.ensureLoaded();
        return Prefs.getBoolean(PrefKeys.forPlayer(id, "prefer_aac"), false);
    }

    public static boolean isAudioPassThrough() {
        int id = PlayerUtils.validatePlayerId(PlayerUtils.getPlayerId());
        PrefKeys.ensureLoaded();
        // Unlike the other per-player flags, pass-through defaults to true.
        return Prefs.getBoolean(PrefKeys.forPlayer(id, "audio_pass_through"), true);
    }

    public static int getBufferSize() {
        int playerId = PlayerUtils.validatePlayerId(PlayerUtils.getPlayerId());
        PrefKeys.ensureLoaded();
        String key = PrefKeys.forPlayer(playerId, "buffer");
        int defaultSize = Prefs.getInt(key, 1);
        // Default 1, held to 1..10; createExoPlayer turns each step into 50,000 ms of buffer.
        return PrefKeys.clamp(defaultSize, 1, 10);
    }

    public static int nextPlayerId(int playerId) {
        List ids = getPlayerIds();
        // An unknown id counts as 0, and the index wraps. With ids 0, 1 and 2, id 2 gives 0 and id
        // 7 gives 1.
        int currentIndex = ids.indexOf(ids.contains(playerId) ? playerId : 0);
        return (Integer)ids.get((currentIndex + 1) % ids.size());
    }

    public static void setTunnel(boolean enabled) {
        Prefs.put(enabled, "tunnel");
        // Turning tunnel on resets render to 0, and setRenderMode(1) turns tunnel off, so these
        // setters never leave both on.
        if (enabled) Prefs.put(0, "render");
    }

    public static void setRenderMode(int mode) {
        // Any mode is clamped to 0..1 first, and storing 1 also clears exo_4k_compat.
        int clamped = Math.min(Math.max(mode, 0), 1);
        Prefs.put(clamped, "render");
        if (PlayerUtils.isTunnelEnabled() && clamped == 1) Prefs.put(Boolean.FALSE, "tunnel");
        if (Prefs.getBoolean("exo_4k_compat", false) && clamped == 1) Prefs.put(Boolean.FALSE, "exo_4k_compat");
    }

    public static File worktreeDirectory(NamedItem namedItem, BranchInfo branch) {
        File root = new File(FileUtil.resolveDir("git-drive"),
                (namedItem.name != null ? namedItem.name : "_")
                        .replaceAll("[^A-Za-z0-9._-]+", "_"));
        File repoDir = new File(root, (branch.name != null ? branch.name : "_")
                .replaceAll("[^A-Za-z0-9._-]+", "_"));
        return new File(repoDir, "worktree");
    }

    public static byte[] byteToIntArray(int count, InputStream stream) throws IOException {
        byte[] data = new byte[count];
        int bytesRead;
        // Loops because read may return fewer bytes than asked. A negative return before count
        // bytes are read logs and throws EOFException, and count 0 returns an empty array.
        for (int offset = 0; offset < count; offset += bytesRead) {
            bytesRead = stream.read(data, offset, count - offset);
            if (bytesRead < 0) {
                String message = Helpers.appendInt(count, "Not enough bytes to read: ");
                AppLog.error(message);
                throw new EOFException(message);
            }
        }
        return data;
    }

    public static void writeShort(int value, ByteArrayOutputStream stream) throws IOException {
        writeLittleEndian(stream, value, 2);
    }

    public static void writeLittleEndian(ByteArrayOutputStream stream, long value, int count) throws IOException {
        byte[] data = new byte[count];
        // Writes the lowest byte first: 0x1234 with count 2 writes 0x34 and then 0x12.
        for (int i = 0; i < count; i++) data[i] = (byte) ((value >> i * 8) & 255);
        stream.write(data);
    }

    public static long readLittleEndianLong(int count, InputStream stream) throws IOException {
        // Reverses writeLittleEndian: the bytes 0x34, 0x12 give 0x1234, which is 4660. Each byte
        // is masked to 0..255 so no sign carries into the sum.
        byte[] data = byteToIntArray(count, stream);
        long result = 0L;
        for (int i = 0; i < count; i++) {
            int safeByte = data[i] & 0xFF;
            long shifted = ((long) safeByte) << (i * 8);
            result += shifted;
        }
        return result;
    }

    public static byte[] deflate(byte[] input) throws IOException {
        // Level 1 favors speed over size.
        Deflater compressor = new Deflater(1);
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        // Closing the stream finishes the compressed data before toByteArray reads it. A Deflater
        // passed in is not ended by the stream, so end() in finally frees it.
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(outStream, compressor)) {
            deflater.write(input);
        } finally {
            compressor.end();
        }
        return outStream.toByteArray();
    }

    public static byte[] byteSubArray(FileInputStream stream, int uncompressedBlockSize, int
            fileDataOffset) throws IOException {
        // uncompressedBlockSize is the number of compressed bytes taken from the stream, and
        // fileDataOffset is the exact size of the output array. The count of bytes read must match
        // at the end, and the inflater must have finished, or an IllegalStateException is thrown.
        Inflater inflater = new Inflater();
        byte[] output;
        try {
            output = new byte[fileDataOffset];
            byte[] input = new byte[2048];
            int totalBytesRead = 0;
            int totalBytesWritten = 0;
            // Stops once the data is finished, a preset dictionary is needed, or all input bytes
            // are read. For example, 10,000 input bytes are read in chunks of 2048, 2048, 2048,
            // 2048 and 1808.
            while (!inflater.finished() && !inflater.needsDictionary() && totalBytesRead < uncompressedBlockSize) {
                // Reads no further than the end of the compressed block.
                int bytesRead = stream.read(input, 0, Math.min(input.length, uncompressedBlockSize - totalBytesRead));
                if (bytesRead < 0) {
                    String message = "Invalid zip data. Stream ended after " + totalBytesRead + " bytes. Expected " +
                            uncompressedBlockSize + " bytes";
                    throw new IllegalStateException(message);
                }
                // Each chunk's output lands right after what has already been inflated and never
                // past the end of the output array.
                inflater.setInput(input, 0, bytesRead);
                int remainingBytes = fileDataOffset - totalBytesWritten;
                try {
                    int bytesInflated = inflater.inflate(output, totalBytesWritten, remainingBytes);
                    totalBytesWritten += bytesInflated;
                    totalBytesRead += bytesRead;
                } catch (DataFormatException e) {
                    // Corrupt data surfaces as an IllegalStateException carrying the inflater's
                    // message.
                    String message = e.getMessage();
                    throw new IllegalStateException(message);
                }
            }
            if (totalBytesRead != uncompressedBlockSize) {
                String message = "Didn't read enough bytes during decompression. expected=" + uncompressedBlockSize + " actual=" + totalBytesRead;
                throw new IllegalStateException(message);
            }
            if (!inflater.finished()) {
                throw new IllegalStateException("Inflater did not finish");
            }
        } finally {
            // end() releases the inflater's native memory, whether the method returns or throws.
            inflater.end();
        }
        return output;
    }

    public abstract long getLongValue();

    public static boolean hasMultiplePlayers() {
        // getPlayerIds always has three entries, so this returns true.
        return PlayerUtils.getPlayerIds().size() > 1;
    }

    public static boolean isImmersiveAudioEnabled() {
        return Prefs.getBoolean("immersive_audio_mode", false);
    }

    public static boolean isDesktopLyricsEnabled() {
        // Desktop lyrics and karaoke each need the immersive audio switch as well as their own
        // setting. With immersive audio off, both read false whatever is stored.
        return PlayerUtils.isImmersiveAudioEnabled()
                && Prefs.getBoolean("desktop_lyrics", false);
    }

    public static boolean isKaraokeModeEnabled() {
        return PlayerUtils.isImmersiveAudioEnabled()
                && Prefs.getBoolean("karaoke_mode", false);
    }

    public static boolean isInvalidBitrateIndex(int sampleRateIndex, int channelCountIndex) {
        // Bounds both indexes against bitrateTables. Rows 4 and 5 are empty, so any second index
        // fails there, while row 0 accepts 0..11.
        return sampleRateIndex < 0
                || sampleRateIndex >= PlayerUtils.bitrateTables.length
                || channelCountIndex < 0
                || channelCountIndex >= PlayerUtils.bitrateTables[sampleRateIndex].length;
    }

    /**
     * Fourteen rows of unequal length, two of them empty; check indexes with isInvalidBitrateIndex
     * before reading.
     */
    public static final int[][] bitrateTables = new int[][]{
            new int[]{16000, 32000, 44000, 56000, 64000, 72000, 80000, 96000, 128000, 144000, 164000,
                      192000},
            new int[]{24000, 32000, 48000, 64000, 80000, 96000, 128000, 144000, 192000, 256000,
                      320000},
            new int[]{192000, 256000, 320000, 384000, 448000, 512000, 640000, 720000, 144000, 96000,
                      128000, 160000},
            new int[]{192000, 480000, 256000, 384000, 576000, 640000, 128000, 160000},
            new int[0],
            new int[0],
            new int[]{48000, 96000, 128000, 192000, 256000},
            new int[]{152000, 320000, 480000, 576000},
            new int[]{176000, 384000, 576000, 704000, 256000, 448000},
            new int[]{216000, 480000, 576000, 384000, 768000},
            new int[]{240000, 608000, 384000, 512000, 832000},
            new int[]{48000, 96000, 128000, 192000, 256000},
            new int[]{192000, 256000, 320000, 384000, 480000, 512000, 640000},
            new int[]{256000, 320000, 384000, 512000, 640000, 896000},
    };

    public static final Object lock = new Object();

    public static final int[] sampleRates = new int[]{
            192000, 96000, 48000, 44100, 32000, 24000, 22050,16000, 8000
    };

    public static final int[] channelCounts = new int[]{
            1, 2, 6, 8, 12, 24, 4, 8, 10, 10, 12, -1, -1, -1
    };

    /** Parses an MPLS playlist: its play items with their streams, then its marks. */
    public static MplsPlaylist parseMpls(String relativePath, byte[] raw) {
        byte[] data = raw;
        ByteBuffer buf = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
        // Sixteen bytes cover the magic and the two offsets read at 8 and 12.
        if (data.length < 16) {
            Log2.warn("MPLS: file too short");
            return null;
        }
        String magic = new String(data, 0, 4, StandardCharsets.US_ASCII);
        if (!magic.equals("MPLS")) {
            Log2.warn("MPLS: bad magic: ".concat(magic));
            return null;
        }
        // Two big-endian ints: the start of the play-item list and the start of the mark section.
        int indexStart = buf.getInt(8);
        int extStart = buf.getInt(12);
        int itemPos = indexStart + 10;
        // The list header needs ten bytes. The item count is its unsigned short at offset 6, and
        // items begin right after the header.
        if (indexStart < 0 || indexStart > data.length - 10) {
            Log2.warn("MPLS: list_pos out of range");
            return null;
        }
        int itemCount = buf.getShort(indexStart + 6) & 65535;
        ArrayList items = new ArrayList();
        for (int itemIndex = 0; itemIndex < itemCount; itemIndex++) {
            int clipPos = itemPos + 2;
            if (clipPos > data.length) {
                break;
            }
            // Each item starts with an unsigned 16-bit length that leaves out the two length
            // bytes. An item at 58 with length 80 has its clip id at 60 and ends at 140. An item
            // that runs past the data ends the loop, keeping the items already parsed.
            int itemEnd = (buf.getShort(itemPos) & 65535) + clipPos;
            if (itemEnd > data.length) {
                break;
            }
            // The fixed fields read below reach byte 21 of the item.
            if (itemPos + 22 > data.length) {
                break;
            }
            String clipId = new String(data, clipPos, 5, StandardCharsets.US_ASCII).trim();
            // Bit 0x10 of the item's byte 12 marks a multi-angle item.
            boolean isMultiAngle = (data[itemPos + 12] & 16) != 0;
            // Times are unsigned 32-bit values widened to long, so large ones stay positive.
            long inTime = buf.getInt(itemPos + 14) & 0xffffffffL;
            long outTime = buf.getInt(itemPos + 18) & 0xffffffffL;
            // The stream table starts 34 bytes into the item. For a multi-angle item, the angle
            // count at p adds 2 bytes plus 10 bytes per angle beyond the first, so 3 angles move p
            // by 22.
            int p = itemPos + 34;
            if (isMultiAngle && itemPos + 36 <= itemEnd) {
                p += ((data[p] & 255) - 1) * 10 + 2;
            }
            // The first stream entry follows a 16-byte table header. If that header does not fit
            // inside the item, the item gets no streams.
            int s = p + 16;
            List streams;
            if (s <= itemEnd) {
                // end stops at the table's own length or at the item's end, whichever comes first.
                int end = Math.min(itemEnd, p + 2 + (buf.getShort(p) & 65535));
                // Number of stream entries for each of the six stream types
                int[] streamCounts = new int[6];
                streamCounts[0] = data[p + 4] & 255;
                streamCounts[1] = data[p + 5] & 255;
                // The third count adds two counter bytes, p + 6 and p + 10.
                streamCounts[2] = (data[p + 6] & 255) + (data[p + 10] & 255);
                streamCounts[3] = data[p + 7] & 255;
                streamCounts[4] = data[p + 8] & 255;
                streamCounts[5] = data[p + 9] & 255;
                ArrayList streamList = new ArrayList();
                typeLoop:
                for (int typeIndex = 0; typeIndex < 6; typeIndex++) {
                    // typeField numbers the types 1 to 6 and is stored in each PlaylistItem.
                    int typeField = typeIndex + 1;
                    for (int streamIndex = 0; streamIndex < streamCounts[typeIndex]; streamIndex++) {
                        // Each entry is a length-prefixed coding block followed by a
                        // length-prefixed attribute block. A coding block that does not fit stops
                        // all remaining types.
                        if (s + 2 > end) {
                            break typeLoop;
                        }
                        int csLen = data[s] & 255;
                        int cs = s + 1;
                        if (cs + csLen > end) {
                            break typeLoop;
                        }
                        int coding = data[cs] & 255;
                        int pid;
                        // Where the pid sits depends on the first coding byte: 1 reads it at s +
                        // 2, 2 at s + 4, and 3 or 4 at s + 3, each only when the block is long
                        // enough. Anything else gives 0.
                        if (coding == 1 && csLen >= 3) {
                            pid = buf.getShort(s + 2) & 65535;
                        } else if (coding == 2 && csLen >= 5) {
                            pid = buf.getShort(s + 4) & 65535;
                        } else if ((coding == 3 || coding == 4) && csLen >= 4) {
                            pid = buf.getShort(s + 3) & 65535;
                        } else {
                            pid = 0;
                        }
                        s = cs + csLen;
                        // Reaching end here, or an attribute block that runs past it, abandons the
                        // rest of this type's entries.
                        if (s >= end) {
                            continue typeLoop;
                        }
                        int stLen = data[s] & 255;
                        int st = s + 1;
                        int stEnd = st + stLen;
                        if (stEnd > end) {
                            s = stEnd;
                            continue typeLoop;
                        }
                        // The first attribute byte is the stream id, and it selects where a
                        // language is read.
                        int streamId = stLen >= 1 ? data[st] & 255 : 0;
                        // Ids accepted by MplsCodes.isAudioCoding and id 146 have their language
                        // at s + 3, and ids 144, 145 and 160 at s + 2. A failed length check gives
                        // an empty language.
                        boolean hdmv = MplsCodes.isAudioCoding(streamId);
                        boolean pg = streamId == 144 || streamId == 145 || streamId == 160;
                        boolean psg = streamId == 146;
                        String language;
                        if (hdmv && stLen >= 4 && s + 5 <= end) {
                            language = MplsCodes.readLanguage(s + 3, data);
                        } else if (pg && stLen >= 3 && s + 4 <= end) {
                            language = MplsCodes.readLanguage(s + 2, data);
                        } else if (psg && stLen >= 4 && s + 5 <= end) {
                            language = MplsCodes.readLanguage(s + 3, data);
                        } else {
                            language = "";
                        }
                        streamList.add(new PlaylistItem(typeField, language, pid, streamId));
                        if (typeField == 5 || typeField == 6) {
                            // Skip the padded reference lists that follow these stream types
                            if (stEnd < end) {
                                // Each list is a length byte, one more byte, then the data padded
                                // to an even length and clamped to end. A length of 3 moves stEnd
                                // on by 6 bytes.
                                int audLen = data[stEnd] & 255;
                                int audPos = stEnd + 2;
                                stEnd = Math.min(audPos + audLen + (audLen % 2 != 0 ? 1 : 0), end);
                            }
                            if (typeField == 6 && stEnd < end) {
                                int langLen = data[stEnd] & 255;
                                int langPos = stEnd + 2;
                                stEnd = Math.min(langPos + langLen + (langLen % 2 != 0 ? 1 : 0), end);
                            }
                        }
                        s = stEnd;
                    }
                }
                streams = streamList;
            } else {
                streams = Collections.EMPTY_LIST;
            }
            items.add(new PlayItem(clipId, inTime, outTime, streams));
            // The next item starts at this item's declared end, however much of its stream table
            // was parsed.
            itemPos = itemEnd;
        }

        ArrayList marks = new ArrayList();
        int markCountPos = extStart + 4;
        // A mark section offset out of range leaves marks empty instead of failing the parse.
        if (extStart >= 0 && extStart <= data.length - 6) {
            int markCount = buf.getShort(markCountPos) & 65535;
            int mEnd = extStart + 6;
            // Marks start six bytes into the section and take 14 bytes each, with the type at byte
            // 1, the clip reference at byte 2 and the unsigned time at byte 4. Three marks span
            // bytes 6 to 47.
            for (int markIndex = 0; markIndex < markCount; markIndex++) {
                int next = mEnd + 14;
                if (next > data.length) {
                    break;
                }
                int markType = data[mEnd + 1] & 255;
                int refClip = buf.getShort(mEnd + 2) & 65535;
                long mTime = buf.getInt(mEnd + 4) & 0xffffffffL;
                marks.add(new ChapterMark(markType, mTime, refClip));
                mEnd = next;
            }
        }
        return new MplsPlaylist(relativePath, items, marks);
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the throwable is rethrown as it is and the
        // method never returns. Its RuntimeException return type lets a caller write throw
        // sneakyThrow(e) to end a branch.
        throw (T) thrown;
    }
}
