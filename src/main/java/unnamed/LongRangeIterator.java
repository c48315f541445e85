package unnamed;

/** Base class for iterators over a range of long values. */
public abstract class LongRangeIterator implements LongIterator {
    /** The first value of the range. */
    public final long first;

    /** The last value of the range. */
    public final long last;

    public long current;

    public LongRangeIterator(long first, long last) {
        this.first = first;
        this.last = last;
        // Starts one below first, so the first next() lands exactly on first.
        current = first - 1L;
    }

    /** Reports an error unless the current value lies within the range. */
    public final void checkCurrent() {
        // Valid only after a next() that returned true. Before the first call, current is first -
        // 1.
        long value = this.current;
        if (value >= first && value <= last) {
            return;
        }
        IteratorErrors.noSuchElement();
    }

    @Override
    public final boolean next() {
        // Advances before comparing, so after returning false current stays at last + 1.
        if (++current > last) return false;
        return true;
    }
}
