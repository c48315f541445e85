/*
 * Collects SeekIndex pieces keyed by their first time and joins them into one SeekIndex. put keeps
 * the first piece seen for each start time and ignores empty ones. merge concatenates sizes,
 * offsets, durations and times in the map's iteration order, so all four arrays stay aligned entry
 * by entry.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public final class SeekIndexMerger {
    public final LinkedHashMap entries;

    public SeekIndexMerger(int mode) {
        switch (mode) {
            case 1:
                // Mode 1 builds an access-ordered map, and any other mode keeps insertion order.
                this.entries = new LinkedHashMap<>(0, 0.75f, true);
                break;
            default:
                this.entries = new LinkedHashMap<>();
                break;
        }
    }

    public void put(SeekIndex seekIndex) {
        if (seekIndex.timesUs.length <= 0) {
            return;
        }
        // Pieces are keyed by their first time, so a later piece starting at the same time is
        // dropped, even if its contents differ.
        Long l = seekIndex.timesUs[0];
        Map<Long, SeekIndex> map = this.entries;
        if (!map.containsKey(l)) {
            map.put(seekIndex.timesUs[0], seekIndex);
        }
    }

    public SeekIndex merge() {
        ArrayList sizes = new ArrayList<>();
        ArrayList offsets = new ArrayList<>();
        ArrayList durations = new ArrayList<>();
        ArrayList times = new ArrayList<>();
        for (SeekIndex seekIndex : (Collection<SeekIndex>) this.entries.values()) {
            sizes.add(seekIndex.sizes);
            offsets.add(seekIndex.offsets);
            durations.add(seekIndex.durationsUs);
            times.add(seekIndex.timesUs);
        }
        int[][] sizeArrays = (int[][]) sizes.toArray(new int[sizes.size()][]);
        long total = 0L;
        for (int[] array : sizeArrays) {
            total += (long) array.length;
        }
        int length = (int) total;
        // The long total catches int overflow: a count above Integer.MAX_VALUE changes when cast,
        // so the check fails.
        StateChecks.checkArgument("the total number of elements (%s) in the arrays must fit in an int", total, total == length);
        int[] allSizes = new int[length];
        int position = 0;
        for (int[] array : sizeArrays) {
            System.arraycopy(array, 0, allSizes, position, array.length);
            position += array.length;
        }
        long[] allOffsets = PlayerUtils.concatLongArrays((long[][]) offsets.toArray(new long[offsets.size()][]));
        long[] allDurations = PlayerUtils.concatLongArrays((long[][]) durations.toArray(new long[durations.size()][]));
        long[] allTimes = PlayerUtils.concatLongArrays((long[][]) times.toArray(new long[times.size()][]));
        return new SeekIndex(allSizes, allOffsets, allDurations, allTimes);
    }
}
