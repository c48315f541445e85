package unnamed;

/** A live list the app can play: its address and name. */
public final class LiveSource {
    public final String url;
    public final String name;

    public LiveSource(String url, String name) {
        this.url = url;
        this.name = name;
    }
}
