/*
 * Immutable pairing of a SourceInfo with a PeriodInfo; the constructor does not reject nulls.
 */
package unnamed;

public final class ResourcePair {

    public final SourceInfo first;
    public final PeriodInfo second;

    public ResourcePair(SourceInfo first, PeriodInfo second) {
        this.first = first;
        this.second = second;
    }
}
