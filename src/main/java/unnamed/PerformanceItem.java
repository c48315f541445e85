package unnamed;

/** A row of the performance dialog: its key, group, title and help text. */
public final class PerformanceItem {
    public final String key;
    public final String group;
    public final String title;
    public final String help;

    public PerformanceItem(String key, String group, String title, String help) {
        this.key = key;
        this.group = group;
        this.title = title;
        this.help = help;
    }
}
