package unnamed;

/** The engine of a player session and its render mode (1 by default). */
public final class PlayerEngine {
    public int mode = 1;

    public int getMode() {
        return mode;
    }
}
