package unnamed;

/** A kids category as a catalogue tag: the text the iQIYI library knows it by, and the category. */
public final class CategoryTag {
    public final String value;
    public final Category category;

    public CategoryTag(String value, Category category) {
        this.value = value;
        this.category = category;
    }
}
