package unnamed;

/**
 * The performance profile of each player engine: 0 balanced, 1 compatible, 2 custom (any change
 * made by hand), 3 lightweight, 4 auto.
 */
public final class PerformanceSetting {

    /** The EXO switches that the presets write; resetting them brings back their defaults. */
    private static final String[] EXO_FLAGS = {"perf_codec_async_queueing", "perf_dynamic_scheduling", "perf_video_duration_progress", "perf_late_drop_input", "perf_track_limit",
            "perf_adaptive_downgrade", "perf_load_only_selected_tracks", "perf_surface_fixed_size", "perf_decoder_fallback", "perf_soft_video_tune", "perf_high_buffer", "perf_bandwidth_meter"};

    private PerformanceSetting() {
    }

    public static String profileKey(int player) {
        return PrefKeys.forPlayer(player, "performance_profile");
    }

    public static int normalizeProfile(int profile) {
        return profile >= 0 && profile <= 4 ? profile : 0;
    }

    /** The current engine's profile, with the app-wide one as its default. */
    public static int getProfile() {
        return normalizeProfile(Prefs.getInt(profileKey(PlayerUtils.getPlayerId()), Prefs.getInt("playback_performance_profile", 0)));
    }

    public static void setProfile(int profile) {
        Prefs.put(normalizeProfile(profile), profileKey(PlayerUtils.getPlayerId()));
    }

    public static String getProfileLabel() {
        return new String[]{"均衡", "兼容", "自定义", "轻量", "自动"}[getProfile()];
    }

    public static void putBoolean(String key, boolean value) {
        Prefs.put(value, key);
    }

    /** Forgets the EXO switches, so each reads its default again. */
    public static void resetDefaults() {
        android.content.SharedPreferences.Editor editor = Prefs.preferences().edit();
        for (String key : EXO_FLAGS) editor.remove(key);
        editor.apply();
    }

    /** Auto starts from the balanced values of the current engine; the player tunes them while it plays. */
    public static void applyAuto() {
        int player = PlayerUtils.getPlayerId();
        BufferSetting.applyPreset(player, 0);
        if (player == 0) {
            resetDefaults();
            ExoSetting.applyRecommended();
        }
        if (player == 2) MpvSetting.applyRecommended();
        if (player == 1) PlayerUtils.applyLowPerfPreset();
        setProfile(4);
    }

    /** A setting changed by hand: the profile becomes custom. */
    public static void apply() {
        AppUtils.notifySettingsChanged();
    }
}
