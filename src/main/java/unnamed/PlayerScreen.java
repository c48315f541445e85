package unnamed;

/** A panel of the video screen over the player that plays. */
public abstract class PlayerScreen extends BaseDialog {
    public PlayerSession player;
}
