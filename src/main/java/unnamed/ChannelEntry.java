package unnamed;

/** A live source of the channel catalogue: its key and name. */
public final class ChannelEntry {
    public final String key;
    public final String name;

    public ChannelEntry(String key, String name) {
        this.key = key;
        this.name = name;
    }
}
