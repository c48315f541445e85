package unnamed;

/** A preset of the catalogue: its title, and the region, genre and sort it picks (null for any). */
public final class CategoryItem {
    public final String title;
    public final String region;
    public final String genre;
    public final String sort;

    public CategoryItem(String title, String region, String genre, String sort) {
        this.title = title;
        this.region = region;
        this.genre = genre;
        this.sort = sort;
    }
}
