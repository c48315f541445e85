package unnamed;

import java.util.Map;

/**
 * A playback URL read by ViewUtils.parsePlaybackUrl: the URL, the shared link it carries, its
 * headers, the cloud-drive provider its host names (1 Quark, 2 Baidu, 3 UC, 4 Aliyun, 5 Xunlei, 6
 * other) and the thread count (0 when not given).
 */
public final class PlaybackSource {
    public final String url;
    public final String targetUrl;
    public final Map<String, String> headers;
    public final int provider;
    public final int threads;

    public PlaybackSource(String url, String targetUrl, Map<String, String> headers, int provider, int threads) {
        this.url = url;
        this.targetUrl = targetUrl;
        this.headers = headers;
        this.provider = provider;
        this.threads = threads;
    }
}
