package unnamed;

/** A type of a site that the parent allowed for kids: the site's key, the type id and its name. */
public final class KidsSource {
    public final String id;
    public final String key;
    public final String name;

    public KidsSource(String id, String key, String name) {
        this.id = id;
        this.key = key;
        this.name = name;
    }
}
