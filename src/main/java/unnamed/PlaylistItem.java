package unnamed;

/** One stream of a play item: its type in the stream table, language, PID and coding type. */
public final class PlaylistItem {
    public final int codingType;
    public final String language;
    public final int pid;
    public final int attribute;

    public PlaylistItem(int codingType, String language, int pid, int attribute) {
        this.codingType = codingType;
        this.language = language;
        this.pid = pid;
        this.attribute = attribute;
    }
}
