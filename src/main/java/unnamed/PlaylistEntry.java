/*
 * Holds a named playlist entry with an offset and read-only views of its subtitle and track lists.
 * The views still reflect later changes to the lists passed in.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PlaylistEntry {
    public final String name;
    public final long offset;
    public final List subtitles;
    public final List tracks;

    public PlaylistEntry(String name, long offset, ArrayList subtitles, List tracks) {
        this.name = name;
        this.offset = offset;
        this.subtitles = Collections.unmodifiableList(subtitles);
        this.tracks = Collections.unmodifiableList(tracks);
    }
}
