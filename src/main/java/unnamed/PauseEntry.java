package unnamed;

/** A site's failure counts and how long it is paused for them. */
public final class PauseEntry {

    public int playFails;
    public int searchFails;
    public long pausedUntil;
    public String reason = "";
}
