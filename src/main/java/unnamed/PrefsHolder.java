package unnamed;

/** The store the kids settings live in: the app's Prefs, opened when the kids store is made. */
public final class PrefsHolder {
    public final int version;

    public PrefsHolder(int version) {
        this.version = version;
        Prefs.preferences();
    }
}
