package unnamed;

/** MPV's output (0 auto, 1 GPU, 2 TV direct), hardware decoding, HLS bitrate and rebuffer for each profile. */
public final class MpvSetting {

    private MpvSetting() {
    }

    private static void apply(int output, int hwdec, int hlsBitrate, int rebufferMs) {
        Prefs.put(output, "perf_mpv_output_mode");
        Prefs.put(hwdec, "perf_mpv_hwdec");
        Prefs.put(hlsBitrate, "perf_mpv_hls_bitrate");
        Prefs.put(rebufferMs, "perf_mpv_rebuffer_ms");
    }

    public static void applyRecommended() {
        apply(0, 0, 0, 2000);
    }

    /** GPU output with copying hardware decoding. */
    public static void applyCompatible() {
        apply(1, 2, 0, 3000);
    }

    /** HLS up to 8 Mbps. */
    public static void applyLightweight() {
        apply(0, 0, 2, 1000);
    }

    /** The rebuffer threshold kept within 1 to 15 seconds. */
    public static int normalizeRebuffer(int ms) {
        return Math.min(Math.max(ms, 1000), 15000);
    }
}
