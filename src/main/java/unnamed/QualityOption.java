package unnamed;

/** A quality a drive plays at: the key its driver takes, and a label. */
public final class QualityOption {
    public final String key;
    public final String label;

    public QualityOption(String key, String label) {
        this.key = key;
        this.label = label;
    }
}
