package unnamed;

import java.util.Map;

/** An address a drive plays a file from, the headers it needs, and a label naming the drive and quality. */
public final class PlayLink {
    public final String url;
    public final Map<String, String> headers;
    public final String label;

    public PlayLink(String url, Map<String, String> headers, String label) {
        this.url = url;
        this.headers = headers;
        this.label = label;
    }
}
