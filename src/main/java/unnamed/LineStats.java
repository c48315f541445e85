package unnamed;

/** How a live line played: its successes and failures and when. */
public final class LineStats {
    public int okCount;
    public int failCount;
    public long lastFail;
    public long lastOk;
    public long lastCheck;
}
