package unnamed;

/** What Baidu's share check hands back: the key for its files (randsk), and the sharer and share ids that listing reads. */
public final class ShareAuth {
    public String randsk;
    public String uk;
    public String shareId;
}
