/*
 * Answers seek requests from per-track arrays of sample times and positions stored in sparse
 * arrays keyed by track index. e() takes the arrays for the configured track, returns the pair at
 * the index jh4.f gives for the requested time, and uses the same point as both results. g()
 * returns the duration given to the constructor.
 */
package unnamed;

public final class SparseSeekMap implements nk3 {
  
  public final long defaultTimeUs;
  public final long durationUs;
  public final android.util.SparseArray sampleTimes;
  public final android.util.SparseArray samplePositions;
  public final int trackIndex;

  
  public SparseSeekMap(
      android.util.SparseArray sampleTimes,
      android.util.SparseArray samplePositions,
      long durationUs,
      long defaultTimeUs,
      int trackIndex) {
    
    this.sampleTimes = sampleTimes;
    this.samplePositions = samplePositions;
    this.durationUs = durationUs;
    this.defaultTimeUs = defaultTimeUs;
    this.trackIndex = trackIndex;
  }

  @Override
  public boolean c() {
    return true;
  }

  @Override
  public mk3 e(long timeUs) {
    int trackIndex = this.trackIndex;
    long[] times = (long[]) sampleTimes.get(trackIndex);
    long[] positions = (long[]) samplePositions.get(trackIndex);
    
    if (times == null || positions == null) {
      times = (long[]) sampleTimes.get(trackIndex);
      positions = (long[]) samplePositions.get(trackIndex);
      // fall back to the first track when this track has no index
      if (times == null || positions == null) {
        // valueAt(0) takes the entry with the smallest key, so it requires at least one track in
        // each array.
        times = (long[]) sampleTimes.valueAt(0);
        positions = (long[]) samplePositions.valueAt(0);
      }
    }
    // An empty index or a time before the first sample yields time 0 with defaultTimeUs in the
    // position slot; for example, times starting at 1000 and a request for 500 take this branch.
    if (times.length == 0 || timeUs < times[0]) {
      pk3 p = new pk3(0, defaultTimeUs);
      return new mk3(p, p);
    }
    int index = jh4.f(times, timeUs, true);
    pk3 p = new pk3(times[index], positions[index]);
    return new mk3(p, p);
  }

  @Override
  public long g() {
    return durationUs;
  }
}
