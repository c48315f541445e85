package unnamed;

/** A media file of a shared link: its size, name, id on the drive, the share's token for it and its path. */
public final class ShareFile {
    public final long size;
    public final String name;
    public final String fid;
    public final String token;
    public final String path;

    public ShareFile(long size, String name, String fid, String token, String path) {
        this.size = size;
        this.name = name;
        this.fid = fid;
        this.token = token;
        this.path = path;
    }
}
