package unnamed;

/**
 * The player of the video that plays: its engine id (0 EXO, 1 IJK, 2 MPV), the engine and a
 * request waiting for it. Switching records the engine the next playback starts with.
 */
public final class PlayerSession {
    public int playerId = PlayerUtils2.getPlayerId();
    public Object pending;
    public PlayerEngine engine;

    public void switchPlayer(int playerId, int mode, boolean restart) {
        this.playerId = PlayerUtils2.validatePlayerId(playerId);
        if (engine != null) engine.mode = mode;
    }
}
