package unnamed;

import java.util.List;

/** The catalogue's content types, in the order the 360 backend numbers them (movie, TV, variety, kids' animation). */
public enum ContentType {
    MOVIE(null), TV(null), OPERA(null), KIDS_FILM(Category.FILM);

    /** The kids' category a kids type stands for. */
    public final Category category;

    ContentType(Category category) {
        this.category = category;
    }

    public boolean isKids() {
        return category != null;
    }

    /** The values each filter offers; the first is the default. */
    public List<String> getOptions(SortOrder sortOrder) {
        switch (sortOrder) {
            case SORT:
                return FilterOptions.sortOrders;
            case YEAR:
                return FilterOptions.yearFilters;
            default:
                return isKids() ? FilterOptions.ageFilters : FilterOptions.defaultFilters;
        }
    }

    /** The presets of region, genre and sort that the type offers. */
    public List<CategoryItem> getPresets() {
        switch (this) {
            case MOVIE:
                return FilterOptions.movieCategories;
            case TV:
                return FilterOptions.tvCategories;
            case OPERA:
                return FilterOptions.shortCategories;
            default:
                return FilterOptions.animeCategories;
        }
    }
}
