package unnamed;

/** How a search asks the spiders: quick asks for a short answer. */
public final class SearchOptions {
    public final boolean quick;

    public SearchOptions(boolean quick) {
        this.quick = quick;
    }
}
