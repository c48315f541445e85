package unnamed;

/** What the catalogue asks for: a content type, a sort, a year and a preset. */
public final class LoadRequest {
    public final ContentType contentType;
    public final String sort;
    public final String year;
    public final CategoryItem preset;

    public LoadRequest(ContentType contentType, String sort, String year, CategoryItem preset) {
        this.contentType = contentType;
        this.sort = sort;
        this.year = year;
        this.preset = preset;
    }

    /** Null for 全部. */
    public String getYear() {
        return "全部".equals(year) ? null : year;
    }

    public String getGenre() {
        return preset == null ? null : preset.genre;
    }

    public String getRegion() {
        return preset == null ? null : preset.region;
    }

    /** The chosen value of the filter, never null. */
    public String getFilter(SortOrder sortOrder) {
        switch (sortOrder) {
            case SORT:
                return sort;
            case YEAR:
                return year;
            default:
                return contentType.getOptions(SortOrder.AGE).get(0);
        }
    }

    /** The kids category the request's type stands for, as a tag; null for other types. */
    public CategoryTag getCategoryTag() {
        return contentType.category == null ? null : new CategoryTag(contentType.category.title, contentType.category);
    }
}
