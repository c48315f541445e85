package unnamed;

import java.util.List;

/** A Blu-ray playlist (BDMV/PLAYLIST/*.mpls): its play items and chapter marks. */
public final class MplsPlaylist {
    public final String id;
    public final List<PlayItem> playItems;
    public final List<ChapterMark> marks;

    public MplsPlaylist(String id, List<PlayItem> playItems, List<ChapterMark> marks) {
        this.id = id;
        this.playItems = playItems;
        this.marks = marks;
    }
}
