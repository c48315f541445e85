package unnamed;

/** The keys of the settings that each player engine (0 Exo, 1 IJK, 2 MPV) keeps for itself. */
public final class PrefKeys {

    private static final String[] PLAYERS = {"exo", "ijk", "mpv"};

    private PrefKeys() {
    }

    /** Opens the settings store before the per-player keys are read. */
    public static void ensureLoaded() {
        Prefs.preferences();
    }

    public static String forPlayer(int player, String name) {
        return PLAYERS[PlayerUtils.validatePlayerId(player)] + "_" + name;
    }

    public static int clamp(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }
}
