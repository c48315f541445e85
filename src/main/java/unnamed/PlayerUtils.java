package unnamed;

import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import com.github.catvod.Proxy;
import com.tornerix.android.tv.App;
import com.tornerix.android.tv.bean.Sub;
import com.github.catvod.crawler.SpiderDebug;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import org.eldertv.tv.R;

public abstract class PlayerUtils {

    /**
     * The media3 player of a playback: buffers of 50 s per step of the buffer setting, the
     * track preferences of the player settings, decoder fallback, and the extension renderers
     * preferred only at scale 1.
     */
    public static ExoPlayer createExoPlayer(int scale, Player.Listener listener) {
        // Minimum and maximum buffer are equal, at 50000 ms per multiplier step. A multiplier of 2
        // gives 100000 ms for both.
        int minBufferMs = PlayerUtils2.getBufferSize() * 50000;
        int maxBufferMs = PlayerUtils2.getBufferSize() * 50000;
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder().setBufferDurationsMs(minBufferMs, maxBufferMs, 1000, 2000)
                .setTargetBufferBytes(144179200).build();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(App.instance);
        DefaultTrackSelector.Parameters.Builder paramsBuilder = trackSelector.buildUponParameters();
        if (PlayerUtils2.isAacPreferred()) paramsBuilder.setPreferredAudioMimeType("audio/mp4a-latm");
        Locale locale = Locale.getDefault();
        String languageTag = locale.toLanguageTag();
        String language = locale.getLanguage();
        // The full tag and then the bare language, or just the language when the two match; for
        // example, en-US gives en-US, en.
        paramsBuilder.setPreferredAudioLanguages(languageTag.equals(language) ? new String[]{language} : new String[]{languageTag, language});
        paramsBuilder.setTunnelingEnabled(PlayerUtils2.isTunnelEnabled());
        paramsBuilder.setExceedRendererCapabilitiesIfNecessary(true);
        trackSelector.setParameters(paramsBuilder.build());
        // Only scale 1 uses extension mode 1; every other scale uses 2.
        int extensionMode = scale == 1 ? 1 : 2;
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(App.instance).setEnableDecoderFallback(true).setExtensionRendererMode(extensionMode);
        ExoPlayer player = new ExoPlayer.Builder(App.instance, renderersFactory).setLoadControl(loadControl).setTrackSelector(trackSelector)
                .setSkipSilenceEnabled(Prefs.getBoolean("speed_skip_silence", false))
                .setAudioAttributes(AudioAttributes.DEFAULT, true).setHandleAudioBecomingNoisy(true).build();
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
        DefaultHttpDataSource.Factory http = new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true).setDefaultRequestProperties(headers);
        DefaultDataSource.Factory data = new DefaultDataSource.Factory(App.instance, http);
        MediaItem.Builder item = new MediaItem.Builder().setUri(url);
        // A subtitle goes with the item, as buildMediaItem's subtitle entries do.
        if (sub != null) item.setSubtitleConfigurations(Collections.singletonList(new MediaItem.SubtitleConfiguration.Builder(Uri.parse(sub.getUrl()))
                .setLabel(sub.getName()).setMimeType(MimeUtils.getMimeType(sub.getFormat())).setSelectionFlags(sub.getFlag()).setLanguage(sub.getLang()).build()));
        try {
            return new DefaultMediaSourceFactory(data).createMediaSource(item.build());
        } catch (IllegalStateException missingModule) {
            return new ProgressiveMediaSource.Factory(data).createMediaSource(item.build());
        }
    }

    /**
     * Theme mode 1 picks the night resource; any other mode picks the day one.
     */
    public static int getThemeColor(int day, int night) {
        int colorRes = AppUtils.themeMode == 1 ? night : day;
        return App.instance.getColor(colorRes);
    }

    /**
     * normalizeLanguage only ever returns one of these three tags.
     */
    public static final String[] LANGUAGES = {"en", "zh-CN", "zh-TW"};
    /**
     * Volatile so that a replacement assigned on one thread is seen by readers on other threads.
     */
    public static volatile HttpClientFactory sharedConfig = new HttpClientFactory();

    /**
     * Pins value to 0..max; for example, clamp(5, 2) is 2 and clamp(-3, 2) is 0. With a negative
     * max the result is max.
     */
    public static int clamp(int value, int max) {
        return Math.min(Math.max(value, 0), max);
    }

    /**
     * The stored level is clamped to 0..2, with a default of 1. A stored 7 reads as 2.
     */
    public static int getWaterLevel() {
        return clamp(Prefs.getInt("perf_ijk_water", 1), 2);
    }

    public static void showDebugLogDialog(HostActivity context) {
        LocalServer.instance.start();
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

        AlertDialog dialog = buttonBuilder.setPositiveButton(R.string.debug_log_open_browser, null).create();
        dialog.setOnShowListener(new DebugLogShowListener(dialog, context, encodedLocalDebugLogsUrl, encodedLocalDebugLogsUrl2, 0));
        dialog.show();
    }

    /**
     * High preset: 15 MB, water 2, picture queue 5, drop 1, probe 2, soft tune 0. All presets
     * write the same keys, so applying one fully replaces another.
     */
    public static void applyHighPerfPreset() {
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

    /**
     * Medium preset: 4 MB, water 0, picture queue 3, drop 2, probe 1, soft tune 2.
     */
    public static void applyMediumPerfPreset() {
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
