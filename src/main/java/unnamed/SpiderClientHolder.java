package unnamed;

/** Holds the one spider client of the app. */
public final class SpiderClientHolder {

    public static final SpiderClientHolder instance = new SpiderClientHolder();

    public final SpiderClient client = new SpiderClient();

    private SpiderClientHolder() {
    }
}
