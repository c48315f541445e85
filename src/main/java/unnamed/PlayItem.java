package unnamed;

import java.util.List;

/** One play item of an MPLS playlist: the clip it plays, its in and out times and its streams. */
public final class PlayItem {
    public final String clipName;
    public final long inTime;
    public final long outTime;
    public final List<PlaylistItem> streams;

    public PlayItem(String clipName, long inTime, long outTime, List<PlaylistItem> streams) {
        this.clipName = clipName;
        this.inTime = inTime;
        this.outTime = outTime;
        this.streams = streams;
    }
}
