/*
 * Maps a performance-dialog switch id to a preference key, stores the boolean there, then
 * announces that settings changed.
 */
package unnamed;

import java.util.function.Consumer;

/** Stores a switch of the performance dialog, by id, as a change made by hand. */
public final class IntSetter implements Consumer<Boolean> {
    public final int id;

    public IntSetter(int id) {
        this.id = id;
    }

    @Override
    public void accept(Boolean value) {
        // Ids 2 and 3 are kept per player, under the current player's id; id 1 and any unlisted id
        // fall to the dynamic-scheduling key.
        String key = switch (id) {
            case 0 -> "perf_video_duration_progress";
            case 2 -> PrefKeys.forPlayer(PlayerUtils.getPlayerId(), "prefer_aac");
            case 3 -> PrefKeys.forPlayer(PlayerUtils.getPlayerId(), "video_prefer");
            case 4 -> "perf_adaptive_downgrade";
            case 5 -> "perf_late_drop_input";
            default -> "perf_dynamic_scheduling";
        };
        PerformanceSetting.putBoolean(key, value);
        AppUtils.notifySettingsChanged();
    }
}
