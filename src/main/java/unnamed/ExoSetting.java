/*
 * Each profile method writes all three preferences together through apply, and the getters read
 * them back with defaults matching the recommended profile.
 */
package unnamed;

/** EXO's start and rebuffer thresholds and its codec queue (0 auto, 1 async, 2 sync) for each profile. */
public final class ExoSetting {

    private ExoSetting() {
    }

    private static void apply(int queue, int startMs, int rebufferMs) {
        // Prefs.put takes the value first and the key second.
        Prefs.put(queue, "perf_exo_codec_queue_mode");
        Prefs.put(startMs, "perf_exo_start_buffer_ms");
        Prefs.put(rebufferMs, "perf_exo_rebuffer_ms");
    }

    public static void applyRecommended() {
        apply(0, 1500, 3000);
    }

    public static void applyCompatible() {
        apply(2, 2000, 5000);
    }

    public static void applyLightweight() {
        apply(0, 1000, 2000);
    }

    public static int getCodecAsync() {
        return PlayerUtils.clamp(Prefs.getInt("perf_exo_codec_queue_mode", 0), 2);
    }

    public static int getRebufferMs() {
        // With no stored value this is 3000, the recommended profile's rebuffer.
        return Prefs.getInt("perf_exo_rebuffer_ms", 3000);
    }
}
