/*
 * Immutable triple of longs, equal by value over all three fields but ordered by first only.
 */
package unnamed;

import java.util.Objects;

public final class LongTriple implements Comparable {
    public final long first;
    public final long second;
    public final long third;

    public LongTriple(long first, long second, long third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final int compareTo(Object obj) {
        // Ordering looks at first alone, so (1,2,3) and (1,9,9) compare as 0 even though equals
        // returns false for them. Passing any object that is not a LongTriple throws
        // ClassCastException.
        LongTriple longTriple = (LongTriple) obj;
        return Long.compare(this.first, longTriple.first);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LongTriple)) {
            return false;
        }
        LongTriple longTriple = (LongTriple) obj;
        return this.first == longTriple.first && this.second == longTriple.second && this.third == longTriple.third;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.first, this.second, this.third);
    }
}
