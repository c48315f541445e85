package unnamed;

/** How many sites an aggregation publishes, how many of them search, and how many jars it admits. */
public final class Limits {
    public final int maxSites;
    public final int maxSearchable;
    public final int maxJars;

    public Limits(int maxSites, int maxSearchable, int maxJars) {
        this.maxSites = maxSites;
        this.maxSearchable = maxSearchable;
        this.maxJars = maxJars;
    }
}
