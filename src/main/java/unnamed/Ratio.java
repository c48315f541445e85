/*
 * Pairs a value with a ratio clamped into 0 to 1, so 1.5 is stored as 1.0.
 */
package unnamed;

public final class Ratio {

    public static final Ratio ZERO = new Ratio(0, 0);

    public final double value;
    public final double ratio;

    public Ratio(double value, double ratio) {
        this.value = value;
        this.ratio = Math.max(0.0, Math.min(1.0, ratio));
    }
}
