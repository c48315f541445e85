package unnamed;

/** Preloading the next episode: on or off, and per engine its threads and the seconds of each load. */
public final class PreloadSetting {

    private PreloadSetting() {
    }

    public static boolean isEnabled() {
        return Prefs.getBoolean("perf_preload", true);
    }

    public static int getThreads(int player) {
        return PlayerUtils.clamp(Prefs.getInt(PrefKeys.forPlayer(player, "preload_threads"), 1), 2);
    }

    public static int getTimeSeconds(int player) {
        return Prefs.getInt(PrefKeys.forPlayer(player, "preload_time"), 20);
    }

    public static long toMegabytes(int size) {
        return size;
    }
}
