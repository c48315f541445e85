package unnamed;

/** A playlist mark: its type, its time and the play item it refers to. */
public final class ChapterMark {
    public final int type;
    public final long time;
    public final int playItem;

    public ChapterMark(int type, long time, int playItem) {
        this.type = type;
        this.time = time;
        this.playItem = playItem;
    }
}
