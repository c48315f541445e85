package unnamed;

public final class VolumeRamp {
  public final SampleSink processor;
  public int rampSamples;
  public double cursorUs;
  public double stepPerSample;
  public float lastValue;
  public long lastTimeUs;
  public boolean started;

  public VolumeRamp(int rampMs, SampleSink processor) {
    this.processor = processor;
    // At least 1, so the gap check below has a positive limit.
    rampSamples = Math.max(1, rampMs);
    // One value per sample at 22050 Hz: 1000000 / 22050 ≈ 45.35 µs per step.
    stepPerSample = 1000000.0 / 22050.0;
  }

  /**
   * Moves linearly towards {@code targetDb} (clamped to [-1, 1]), writing interpolated values up to
   * {@code timeUs}; restarts from the target if the gap is too large or time went backwards.
   */
  public static void rampTo(VolumeRamp ramp, float targetDb, long timeUs) {
    final SampleSink p = ramp.processor;
    final float target = Math.max(-1f, Math.min(1f, targetDb));
    if (!ramp.started) {
      ramp.lastValue = target;

      ramp.lastTimeUs = timeUs;
      ramp.cursorUs = timeUs;
      ramp.started = true;
      SampleSink.write(p, target);
      ramp.cursorUs += ramp.stepPerSample;
      return;
    }
    // Time that does not advance, or a gap over rampSamples, jumps straight to the target with no
    // ramp.
    if (timeUs <= ramp.lastTimeUs || (timeUs - ramp.lastTimeUs) > ramp.rampSamples) {
      ramp.lastValue = target;
      ramp.lastTimeUs = timeUs;
      ramp.cursorUs = timeUs;
      SampleSink.write(p, target);
        ramp.cursorUs += ramp.stepPerSample;
      return;
    }
    // Writes one value per step up to timeUs. cursorUs carries over to the next call.
    while (ramp.cursorUs <= timeUs) {
      long spanUs = Math.max(1, timeUs - ramp.lastTimeUs);
      // spanUs is at least 1, so there is no division by zero. alpha is clamped to [0, 1].
      double alpha = Math.max(0.0, Math.min(1.0, (ramp.cursorUs - ramp.lastTimeUs) / (double) spanUs));
      float val = (float) (ramp.lastValue + (target - ramp.lastValue) * alpha);
      SampleSink.write(p, val);
        ramp.cursorUs += ramp.stepPerSample;
    }
    ramp.lastValue = target;
    ramp.lastTimeUs = timeUs;
  }
}
