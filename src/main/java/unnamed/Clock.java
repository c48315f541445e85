/*
 * Reads the wall clock in epoch milliseconds; kind is stored but never consulted.
 */
package unnamed;

/** The wall clock (kind 0). */
public final class Clock {
    public final int kind;

    public Clock(int kind) {
        this.kind = kind;
    }

    public long now() {
        return System.currentTimeMillis();
    }
}
