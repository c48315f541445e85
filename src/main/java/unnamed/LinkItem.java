package unnamed;

/** A named address a config lists. */
public final class LinkItem {
    public final String name;
    public final String url;

    public LinkItem(String name, String url) {
        this.name = name;
        this.url = url;
    }
}
