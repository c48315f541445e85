package unnamed;

/** One line of a live channel. */
public final class ChannelLine {
    public final String url;

    public ChannelLine(String url) {
        this.url = url;
    }
}
