package unnamed;

/**
 * The buffer settings of each player engine: buffer size (0 auto, 1 64MB, 2 128MB, 3 256MB), back
 * buffer (0 off, 1 15s, 2 30s, 3 60s), HLS play cache (0 128MB … 4 2GB) and preload size in MB.
 */
public final class BufferSetting {

    private static final int[] PRELOAD_SIZES = {64, 128, 256, 512};

    private BufferSetting() {
    }

    public static String key(int player, String name) {
        return PrefKeys.forPlayer(player, name);
    }

    /** Preset 1 (compatible) buffers more, 3 (lightweight) less; 0 (balanced) goes back to auto. */
    public static void applyPreset(int player, int preset) {
        Prefs.put(preset == 1 ? 2 : preset == 3 ? 1 : 0, key(player, "buffer_bytes"));
        Prefs.put(preset == 1 ? 1 : 0, key(player, "back_buffer"));
        Prefs.put(preset == 1 ? 1 : 0, key(player, "play_cache"));
        Prefs.put(preset == 3 ? 64 : 128, key(player, "preload_size"));
    }

    /** The smallest preload size at or above the value, 512 MB at most. */
    public static int normalizePreloadSize(int size) {
        for (int allowed : PRELOAD_SIZES) if (size <= allowed) return allowed;
        return PRELOAD_SIZES[PRELOAD_SIZES.length - 1];
    }

    /** The next preload size, back to the smallest after the largest. */
    public static int nextPreloadSize(int size) {
        int current = normalizePreloadSize(size);
        for (int i = 0; i < PRELOAD_SIZES.length - 1; i++) if (PRELOAD_SIZES[i] == current) return PRELOAD_SIZES[i + 1];
        return PRELOAD_SIZES[0];
    }
}
