package unnamed;

/** A built-in kids title and the category it belongs to. */
public final class KidsCatalogEntry {
    public String title;
    public String category;
}
