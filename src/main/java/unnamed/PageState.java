package unnamed;

/** Which page of a list shows, 15 items to a page. */
public final class PageState {
    public int currentPage;
    public int itemCount;

    public int pageCount() {
        return (itemCount + 14) / 15;
    }
}
