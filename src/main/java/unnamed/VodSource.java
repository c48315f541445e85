package unnamed;

/** A catalogue backend: which content types and filter values it serves, and its pages. */
public interface VodSource {
    String getSourceId();

    String getLabel();

    boolean supportsType(ContentType contentType);

    boolean matchesFilter(ContentType contentType, SortOrder sortKey, String selectedValue);

    /** Null when the backend answered badly. */
    PageResult loadPage(LoadRequest request, int page);
}
