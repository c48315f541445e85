package unnamed;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** An unfinished upload: its root and folder, its type, the files written so far with their sizes, and when it was last used. */
public final class FileHolder {
    public final File root;
    public final File target;
    public final String type;
    public long lastActive;
    public final Map<String, Long> files = new HashMap<>();
    public long totalSize;

    public FileHolder(File root, File target, String type, long now) {
        this.root = root;
        this.target = target;
        this.type = type;
        this.lastActive = now;
    }
}
