/*
 * Each run reads the current value of one preference picked by id, works out the next value,
 * writes it back with Prefs.put(value, key), then calls AppUtils.notifySettingsChanged and
 * refreshes the dialog. The step helper cycles a stored index, flip inverts a boolean, and next
 * walks a fixed list of allowed values. Cases 12 to 21 use keys built from the current player id,
 * so each player keeps its own buffer, preload and render settings.
 */
package unnamed;

/**
 * Steps one row of the performance dialog, chosen by id, to its next value: IJK rows 0–6, EXO rows
 * 7–11 and the shared buffer, render and preload rows 12–21. The change counts as made by hand,
 * and the dialog shows it.
 */
public final class OptionTask implements Runnable {
    public final PlayerPerformanceDialog dialog;
    public final int id;

    public OptionTask(PlayerPerformanceDialog dialog, int id) {
        this.dialog = dialog;
        this.id = id;
    }

    private static void step(String key, int def, int count) {
        // The stored value is passed through PlayerUtils.clamp with bound count - 1, then raised
        // by one modulo count, so it wraps: with count 3, a stored 2 becomes (2 + 1) % 3 = 0.
        Prefs.put((PlayerUtils.clamp(Prefs.getInt(key, def), count - 1) + 1) % count, key);
    }

    private static void flip(String key, boolean def) {
        Prefs.put(!Prefs.getBoolean(key, def), key);
    }

    /** The value after current in values; the first one after the last or for a value not in the list. */
    private static int next(int current, int... values) {
        // The loop stops before the last entry, so a match on the last value falls through to
        // values[0]. For example, next(8, 3, 5, 8) gives 3, and next(4, 3, 5, 8) also gives 3.
        for (int i = 0; i < values.length - 1; i++) if (values[i] == current) return values[i + 1];
        return values[0];
    }

    @Override
    public void run() {
        // The player id is read once and used only by the per-player keys in the later cases.
        int player = PlayerUtils.getPlayerId();
        switch (id) {
            case 0 -> {
                int queue = Prefs.getInt("perf_ijk_picture_queue", 3);
                // The stored value is first rounded up to 3, 5 or 8, so a value that is not in the
                // list still steps sensibly: 4 counts as 5 and becomes 8, and anything above 5
                // counts as 8 and wraps to 3.
                Prefs.put(next(queue <= 3 ? 3 : queue <= 5 ? 5 : 8, 3, 5, 8), "perf_ijk_picture_queue");
            }
            case 1 -> step("perf_ijk_drop", 1, 3);
            case 2 -> flip("perf_ijk_accurate_seek", false);
            case 3 -> step("perf_ijk_probe", 0, 3);
            case 4 -> step("perf_ijk_soft_tune", 1, 3);
            case 5 -> step("perf_ijk_rtsp_transport", 1, 3);
            case 6 -> flip("perf_ijk_reconnect", true);
            case 7 -> step("perf_exo_frame_rate_mode", 1, 2);
            case 8 -> {
                int start = Prefs.getInt("perf_exo_start_buffer_ms", 1500);
                // Rounded up to the list the same way: 1200 counts as 1500 and becomes 2000, and
                // anything above 2000 counts as 3000 and wraps to 500.
                Prefs.put(next(start <= 500 ? 500 : start <= 1000 ? 1000 : start <= 1500 ? 1500 : start <= 2000 ? 2000 : 3000, 500, 1000, 1500, 2000, 3000), "perf_exo_start_buffer_ms");
            }
            case 9 -> PlayerUtils.setTunnel(!PlayerUtils.isTunnelEnabled());
            // A value from ExoSetting that is not in the list restarts at 2000.
            case 10 -> Prefs.put(next(ExoSetting.getRebufferMs(), 2000, 3000, 5000, 8000), "perf_exo_rebuffer_ms");
            case 11 -> flip("perf_exo_prioritize_time", false);
            // Cycles 1 to 10: a size of 3 becomes 4, and 10 becomes 1.
            case 12 -> Prefs.put(PlayerUtils.getBufferSize() % 10 + 1, PrefKeys.forPlayer(player, "buffer"));
            case 13 -> step(BufferSetting.key(player, "buffer_bytes"), 0, 4);
            case 14 -> step(BufferSetting.key(player, "back_buffer"), 0, 4);
            case 15 -> step(BufferSetting.key(player, "play_cache"), 0, 5);
            case 16 -> flip("perf_load_only_selected_tracks", true);
            case 17 -> PlayerUtils.setRenderMode(PlayerUtils.getRenderMode() == 0 ? 1 : 0);
            case 18 -> flip("perf_preload", true);
            // The thread count cycles 0, 1, 2, 0.
            case 19 -> Prefs.put((PreloadSetting.getThreads(player) + 1) % 3, PrefKeys.forPlayer(player, "preload_threads"));
            case 20 -> Prefs.put(BufferSetting.nextPreloadSize(Prefs.getInt(BufferSetting.key(player, "preload_size"), 128)), BufferSetting.key(player, "preload_size"));
            // The default branch handles id 21 and any other id not listed above.
            default -> Prefs.put(next(PreloadSetting.getTimeSeconds(player), 10, 20, 30), PrefKeys.forPlayer(player, "preload_time"));
        }
        AppUtils.notifySettingsChanged();
        dialog.refresh();
    }
}
