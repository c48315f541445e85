package unnamed;

import java.util.List;

/** A shared link's last listing: its status, when it was made, and the files it found. */
public final class ShareCacheEntry {
    public final ShareStatus status;
    public final long checkedAt;
    public final List files;

    public ShareCacheEntry(ShareStatus status, long checkedAt, List files) {
        this.status = status;
        this.checkedAt = checkedAt;
        this.files = files;
    }
}
