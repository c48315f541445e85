package unnamed;

/**
 * A site's jar as the config writes it: an optional "img+" prefix for a jar hidden behind a
 * picture, the URL, and an optional ";sha256;HEX" with the digest the jar must have.
 */
public final class JarSpec {
    public final String url;
    public final boolean imgPlus;
    public final String declaredSha;
    public final String hash;
    /** The jar's file name, for reports. */
    public final String name;

    private JarSpec(String url, boolean imgPlus, String declaredSha) {
        this.url = url;
        this.name = url.substring(url.lastIndexOf('/') + 1);
        this.imgPlus = imgPlus;
        this.declaredSha = declaredSha;
        this.hash = declaredSha.toLowerCase();
    }

    public static JarSpec parse(String spec) {
        boolean img = spec.startsWith("img+");
        String rest = img ? spec.substring(4) : spec;
        int mark = rest.indexOf(";sha256;");
        return mark < 0 ? new JarSpec(rest, img, "") : new JarSpec(rest.substring(0, mark), img, rest.substring(mark + 8));
    }
}
