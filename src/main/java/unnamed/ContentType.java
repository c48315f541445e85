package unnamed;

import java.util.List;

/**
 * The catalogue's content types: first in the order the 360 backend numbers them (movie, TV,
 * variety, kids' animation), then the other kids categories, which kids mode shows.
 */
public enum ContentType {
    MOVIE(null), TV(null), OPERA(null), KIDS_FILM(Category.FILM),
    KIDS_CARTOON(Category.CARTOON), KIDS_SONG(Category.SONG), KIDS_STORY(Category.STORY), KIDS_EARLY(Category.EARLY), KIDS_ENGLISH(Category.ENGLISH), KIDS_SCIENCE(Category.SCIENCE);

    /** The types the catalogue offers: the kids categories in kids mode, the first four otherwise. */
    public static List<ContentType> offered(boolean kids) {
        List<ContentType> types = new java.util.ArrayList<>();
        for (ContentType type : values()) if (kids ? type.isKids() : type.ordinal() <= KIDS_FILM.ordinal()) types.add(type);
        return types;
    }

    /** The kids type of a category. */
    public static ContentType of(Category category) {
        for (ContentType type : values()) if (type.category == category) return type;
        return KIDS_FILM;
    }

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
