package unnamed;

/** What a player session plays: whether it is live. */
public final class PlayState {
    private final PlayerSession session;

    public PlayState(PlayerSession session) {
        this.session = session;
    }

    public boolean isLive() {
        return session.player != null && session.player.isCurrentMediaItemLive();
    }
}
