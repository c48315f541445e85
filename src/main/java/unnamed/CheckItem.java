package unnamed;

/** A source the discovery scan checks: its kind (1 a VOD config, 2 a live list, 3 a MacCMS api), address and name, and what the check found. */
public final class CheckItem {
    public final int kind;
    public final String url;
    public final String name;
    public CheckResult result;

    public CheckItem(int kind, String url, String name) {
        this.kind = kind;
        this.url = url;
        this.name = name;
    }
}
