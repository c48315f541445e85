/*
 * Reads the current value of one performance switch for the id it was built with, so the dialog
 * can pass that switch around as a BooleanSupplier.
 */
package unnamed;

import java.util.function.BooleanSupplier;

/** The stored value of a switch of the performance dialog, by id. */
public final class OptionId implements BooleanSupplier {
    public final int id;

    public OptionId(int id) {
        this.id = id;
    }

    @Override
    public boolean getAsBoolean() {
        // Ids 0, 4, 9 and 10 come from PlayerUtils, and the other ids read prefs that default to
        // true.
        return switch (id) {
            case 0 -> PlayerUtils.isAudioPassThrough();
            case 1 -> Prefs.getBoolean("perf_surface_fixed_size", true);
            case 2 -> Prefs.getBoolean("perf_track_limit", true);
            case 3 -> Prefs.getBoolean("perf_bandwidth_meter", true);
            case 4 -> PlayerUtils.isAudioPreferred();
            case 5 -> Prefs.getBoolean("perf_soft_video_tune", true);
            case 6 -> Prefs.getBoolean("perf_decoder_fallback", true);
            case 7 -> Prefs.getBoolean("perf_video_duration_progress", true);
            case 9 -> PlayerUtils.isAacPreferred();
            case 10 -> PlayerUtils.isVideoPreferred();
            case 11 -> Prefs.getBoolean("perf_adaptive_downgrade", true);
            case 12 -> Prefs.getBoolean("perf_late_drop_input", true);
            // Any id without its own case, including 8 and every id above 12, reads this pref.
            default -> Prefs.getBoolean("perf_dynamic_scheduling", true);
        };
    }
}
