/*
 * Implements a seeker over two parallel sorted arrays pairing positions with times, mapping
 * between them by linear interpolation. getTimeUs interpolates from positions to times;
 * getSeekPoints runs the same helper the other way round. Both arrays must have equal length, and
 * the one searched must be sorted ascending. Time values are converted through MediaUtil.msToUs on
 * the way out and usToMs on the way in.
 */
package unnamed;

import android.util.Pair;

public final class TimeToPositionMap implements PositionSeeker {
    public final long[] positions;
    public final long[] timesUs;
    public final long durationUs;

    @Override
    public final long getDurationUs() {
        return this.durationUs;
    }

    public TimeToPositionMap(long durationUs, long[] positions2, long[] timesUs2) {
        this.positions = positions2;
        this.timesUs = timesUs2;
        // When the given duration equals Long.MIN_VALUE + 1, it is taken from the last entry of
        // timesUs, converted with MediaUtil.msToUs.
        long resolved = durationUs == -9223372036854775807L ? MediaUtil.msToUs(timesUs2[timesUs2.length - 1]) : durationUs;
        this.durationUs = resolved;
    }

    /** Maps {@code value} from the {@code from} scale onto the {@code to} scale by linear interpolation. */
    public static Pair interpolate(long value, long[] from, long[] to) {
        long targetTimeUs = value;
        // Index of the bracketing entry at or below the value; its neighbour at leftIndex + 1 is
        // the upper bound.
        int leftIndex = MediaUtil.floorIndex(from, targetTimeUs, true);
        long startTimeUs = from[leftIndex];
        long startPosition = to[leftIndex];
        int rightIndex = leftIndex + 1;
        // Past the last entry there is nothing to interpolate toward, so the last pair is returned
        // as is.
        if (rightIndex == from.length) {
            return Pair.create(Long.valueOf(startTimeUs), Long.valueOf(startPosition));
        }
        // Equal neighbouring entries give a fraction of 0, which avoids dividing by zero.
        double fraction = startTimeUs == from[rightIndex] ? 0.0d : (((double) targetTimeUs) - ((double) startTimeUs)) / ((double) (from[rightIndex] - startTimeUs));
        long endPosition = to[rightIndex];
        // E.g. from {0, 1000, 2000}, to {0, 500, 1500} and value 1500: left 1, fraction 0.5,
        // position 500 + 0.5 * 1000 = 1000.
        long position = ((long) (fraction * ((double) (endPosition - startPosition)))) + startPosition;
        return Pair.create(Long.valueOf(targetTimeUs), Long.valueOf(position));
    }

    @Override
    public final long getTimeUs(long position) {
        return MediaUtil.msToUs((Long) interpolate(position, this.positions, this.timesUs).second);
    }

    @Override
    public final long getStartPosition() {
        return -1;
    }

    @Override
    public final boolean isSeekable() {
        return true;
    }

    @Override
    public final SeekPositions getSeekPoints(long timeUs) {
        // The requested time is clamped to [0, duration], converted with usToMs, and mapped to a
        // position; one point serves as both sides of the result.
        Pair<Long, Long> positionTimeUs2 = interpolate(MediaUtil.usToMs(MediaUtil.constrain(timeUs, 0L, this.durationUs)), this.timesUs, this.positions);
        SeekPosition point = new SeekPosition(MediaUtil.msToUs((Long) positionTimeUs2.first), (Long) positionTimeUs2.second);
        return new SeekPositions(point, point);
    }

    @Override
    public final int getSeekLimit() {
        return -2147483647;
    }
}
