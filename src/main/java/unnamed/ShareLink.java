package unnamed;

/** A drive's shared link: the drive's id, the share's id from its address (Baidu's short URL) and its extraction code. */
public final class ShareLink {
    public final String drive;
    public final String shortUrl;
    public final String password;

    public ShareLink(String drive, String shortUrl, String password) {
        this.drive = drive;
        this.shortUrl = shortUrl;
        this.password = password;
    }

    /** The share's page, which Baidu's share calls name as their referrer. */
    public String referer() {
        return "https://pan.baidu.com/s/" + shortUrl;
    }

    public String cacheKey() {
        return drive + ":" + shortUrl;
    }
}
