package unnamed;

/** The filters of the catalogue. */
public enum SortOrder {
    SORT, YEAR, AGE
}
