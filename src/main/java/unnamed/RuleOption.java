package unnamed;

/** One line of a channel. */
public final class RuleOption {
    public final String url;
    /** Headers the line needs, or null. */
    public java.util.Map<String, String> headers;

    public RuleOption(String url) {
        this.url = url;
    }

    /** A line that is no playable address. */
    public boolean isInvalid() {
        return !url.matches("(?i)(https?|rtmp|rtsp|rtp|udp|p2p|mitv|p3p)://\\S+");
    }
}
