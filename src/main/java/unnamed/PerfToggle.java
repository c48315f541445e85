/*
 * Maps a switch id to the settings key it writes, stores the value there and then announces the
 * change.
 */
package unnamed;

import java.util.function.Consumer;

/** Stores a switch of the performance dialog, by id (23 to 29), as a change made by hand. */
public final class PerfToggle implements Consumer<Boolean> {
    public final int id;

    public PerfToggle(int id) {
        this.id = id;
    }

    @Override
    public void accept(Boolean value) {
        String key = switch (id) {
            // Ids 23 and 27 write keys of whichever engine is current when the switch flips; the
            // others are app-wide.
            case 23 -> PrefKeys.forPlayer(PlayerUtils.getPlayerId(), "audio_pass_through");
            case 24 -> "perf_surface_fixed_size";
            case 25 -> "perf_track_limit";
            case 26 -> "perf_bandwidth_meter";
            case 27 -> PrefKeys.forPlayer(PlayerUtils.getPlayerId(), "audio_prefer");
            case 28 -> "perf_soft_video_tune";
            // Every other id, 29 included, lands here.
            default -> "perf_decoder_fallback";
        };
        PerformanceSetting.putBoolean(key, value);
        AppUtils.notifySettingsChanged();
    }
}
