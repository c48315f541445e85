/*
 * Changes the tempo and pitch of interleaved PCM audio held in a TimeStretchBuffer, which receives
 * this object and works with its counters. stretch reads bufferedInput frames from the buffer's
 * input array and time-scales them by overlap-adding pitch periods into the output array. When a
 * rate change is needed, it then moves the new output into the pitch buffer and resamples it back.
 * Positions and counts are in frames; array indices multiply them by channelCount.
 */
package unnamed;

public final
class TimeStretcher {
    public final TimeStretchBuffer processor;
    public final int sampleRate;
    public final int channelCount;
    public final float tempo;
    public final float pitch;
    public final float rateRatio;
    /**
     * Pitch periods are searched between 1/400 s and 1/65 s of audio; at 44100 Hz that is 110 to
     * 678 frames, and patternSize is 1356.
     */
    public final int minPeriod;
    public final int maxPeriod;
    public final int patternSize;

    /**
     * bufferedInput counts frames waiting in the input array, outputPosition counts frames written
     * to the output array, and bufferedOutput counts frames kept in the pitch buffer between
     * calls.
     */
    public int bufferedInput;
    public int outputPosition;
    public int bufferedOutput;
    /**
     * These two track the place inside one resampling cycle and return to 0 when the cycle
     * completes.
     */
    public int consumedInput;
    public int producedOutput;
    /**
     * Frames to copy unchanged before the next period search; this is set when speed lies between
     * 0.5 and 2.
     */
    public int skipRemaining;
    public int previousPeriod;
    /**
     * Rounding carry between periods: an exact length of 33.33 becomes 33, and 0.33 is added to
     * the next one.
     */
    public double fractionalShift;

    /** Sample rate is samples per second (e.g. 44100). */
    public TimeStretcher(int sampleRate,
                  int channelCount,
                  float speed,
                  float pitch,
                  int playbackRate,
                  boolean highQuality) {

        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.tempo = speed;
        this.pitch = pitch;
        // Input rate over playback rate, for example 44100 / 48000 = 0.91875; it multiplies pitch
        // to give the resampling factor.
        rateRatio = (float) sampleRate / playbackRate;
        minPeriod = sampleRate / 400;
        maxPeriod = sampleRate / 65;
        patternSize = maxPeriod * 2;

        processor = highQuality ? new ShiftBuffer(this) : new CopyBuffer(this);
    }

    public final void appendSamples(int startSample, int samplesToAppend) {
        processor.ensureOutputCapacity(samplesToAppend);
        // Arguments are in frames; with 2 channels, startSample 10 starts at array index 20.
        int offset = startSample * channelCount,
                required = samplesToAppend * channelCount,
                                position = outputPosition * channelCount;

        System.arraycopy(processor.inputBuffer(), offset, processor.outputBuffer(),
                                          position, required);
        outputPosition += samplesToAppend;
    }

    public final void stretch() {
        int startPosition = outputPosition;
        // Time scaling uses tempo / pitch because resampling later changes the length by 1 /
        // combinedRate. With rateRatio 1, tempo 1 and pitch 2, speed 0.5 doubles the length, and
        // resampling then halves it again.
        double speed = tempo / pitch;
        float combinedRate = rateRatio * pitch;

        final int
                sampleRate0 = sampleRate,
                channelCount0 = channelCount;

        TimeStretchBuffer buffer = this.processor;

        // A speed this close to 1 needs no time stretching.
        if (!(speed > 1.0000100135803223) && !(speed < 0.9999899864196777)) {
            appendSamples(0, bufferedInput);
            bufferedInput = 0;
        } else {
            int frameCount = bufferedInput,
                    limit = patternSize;

            // When fewer than patternSize frames are buffered, they stay in the input for a later
            // call; each pass needs a full window starting at offset.
            if (frameCount >= limit) {
                int offset = 0;
                do {
                    int skip = skipRemaining;
                    if (skip > 0) {
                        // Copy samples left over from the previous period unchanged.
                        final int toAppend = Math.min(limit, skip);

                        appendSamples(offset, toAppend);
                        skipRemaining -= toAppend;
                        offset += toAppend;

                    } else {
                        // Find the pitch period, down sampling first for high sample rates.
                        int step;
                        // Above 4000 Hz the search runs on input downsampled by sampleRate / 4000,
                        // for example step 11 at 44100 Hz.
                        if (sampleRate0 > 4000) {
                            step = sampleRate0 / 4000;
                        } else {
                            step = 1;
                        }
                        int maxP = maxPeriod;
                        int minP = minPeriod;
                        int period;
                        if (channelCount0 == 1 && step == 1) {
                            period = buffer.findPitchPeriod(offset, minP, maxP);
                        } else {
                            buffer.downsample(offset, step);
                            period = buffer.findDownsampledPeriod(minP / step, maxP / step);
                            // The coarse period is refined within 4 steps of its scaled value,
                            // narrowing the range only where it stays inside the bounds; a coarse
                            // 20 at step 11 gives 220 and a range of 176 to 264.
                            if (step != 1) {
                                int scaled = period * step;
                                int margin = step * 4;
                                int low = scaled - margin;
                                int high = scaled + margin;
                                if (low >= minP) {
                                    minP = low;
                                }
                                if (high <= maxP) {
                                    maxP = high;
                                }
                                if (channelCount0 == 1) {
                                    period = buffer.findPitchPeriod(offset, minP, maxP);
                                } else {
                                    buffer.downsample(offset, 1);
                                    period = buffer.findDownsampledPeriod(minP, maxP);
                                }
                            }
                        }
                        int chosenPeriod;
                        // The newly found period is stored as previousPeriod even when the
                        // previous one is used.
                        if (buffer.previousPeriodBetter()) {
                            chosenPeriod = previousPeriod;
                        } else {
                            chosenPeriod = period;
                        }
                        buffer.storeLastDiff();
                        previousPeriod = period;

                        double ratio = fractionalShift;

                        if (speed > 1.0) {
                            // Speeding up: drop samples by overlapping periods.
                            int newSamples;
                            // At speed 2 or more, two periods are overlap-added into newSamples
                            // frames and period + newSamples input frames are consumed; speed 3
                            // and period 100 give 50 frames out for 150 in.
                            if (speed >= 2.0) {
                                double exact = chosenPeriod / (speed - 1.0) + ratio;
                                newSamples = (int) Math.round(exact);
                                fractionalShift = exact - newSamples;
                            } else {
                                // Below speed 2, one blended period replaces two, and
                                // skipRemaining frames are copied afterwards; speed 1.5 and period
                                // 100 give a skip of 100, so 300 frames in become 200 out.
                                double exact = (2.0 - speed) * chosenPeriod / (speed - 1.0) + ratio;
                                skipRemaining = (int) Math.round(exact);
                                fractionalShift = exact - skipRemaining;
                                newSamples = chosenPeriod;
                            }
                            buffer.ensureOutputCapacity(newSamples);
                            int to = outputPosition;
                            buffer.overlapAdd(newSamples, this.channelCount, to, offset, offset + chosenPeriod);
                            outputPosition += newSamples;
                            offset = chosenPeriod + newSamples + offset;

                        } else {
                            // Slowing down: insert samples by repeating periods.
                            int newSamples;
                            // Below speed 0.5, each pass copies the period, adds newSamples
                            // blended frames and consumes only newSamples input; speed 0.25 and
                            // period 100 give 33 new frames, so 133 go out for 33 in.
                            if (speed < 0.5) {
                                double exact = chosenPeriod * speed / (1.0 - speed) + ratio;
                                newSamples = (int) Math.round(exact);
                                fractionalShift = exact - newSamples;
                            } else {
                                // From 0.5 up to 1, the period is copied and followed by a blended
                                // period, then skipRemaining frames are copied; speed 0.75 and
                                // period 100 give a skip of 200, so 300 in become 400 out.
                                double exact = (2.0 * speed - 1.0) * chosenPeriod / (1.0 - speed) + ratio;
                                skipRemaining = (int) Math.round(exact);
                                fractionalShift = exact - skipRemaining;
                                newSamples = chosenPeriod;
                            }
                            int total = chosenPeriod + newSamples;
                            buffer.ensureOutputCapacity(total);
                            System.arraycopy(buffer.inputBuffer(),
                                    offset * channelCount0, buffer.outputBuffer(),
                                    outputPosition * channelCount0, chosenPeriod * channelCount0);
                            int mixStart = outputPosition + chosenPeriod;
                            buffer.overlapAdd(newSamples, this.channelCount, mixStart, chosenPeriod + offset, offset);
                            outputPosition += total;
                            offset += newSamples;
                        }
                    }
                } while ((offset + limit) <= frameCount);

                // Move unconsumed input to the start of the buffer.
                int remaining = bufferedInput - offset;
                System.arraycopy(buffer.inputBuffer(), offset * channelCount0,
                                             buffer.inputBuffer(), 0, remaining * channelCount0);
                bufferedInput = remaining;
            }
        }
        // Change rate.
        if (combinedRate != 1.0F && outputPosition != startPosition) {
            // The resampling ratio numerator / denominator is 1 / combinedRate with numerator
            // truncated; combinedRate 2 at 44100 Hz gives 22050 / 44100, which the loop below
            // reduces to 11025 / 22050.
            long numerator = (long) (sampleRate0 / combinedRate),
                    denominator = sampleRate0;

            // Remove common factors of two.
            while ((numerator != 0L && denominator != 0L) && numerator % 2L == 0L
                    && (denominator % 2L) == 0L) {
                // A smaller denominator shortens the cycle after which the counters reset.
                numerator /= 2L;
                denominator /= 2L;
            }
            // Move the new output into the pitch buffer.
            int frameCount = outputPosition - startPosition;

            buffer.ensurePitchCapacity(frameCount);
            System.arraycopy(buffer.outputBuffer(), startPosition * channelCount0,
                    buffer.pitchBuffer(), bufferedOutput * channelCount0,
                    frameCount * channelCount0);
            // outputPosition goes back to where this call's output began, so the resampled frames
            // overwrite the unresampled ones just moved out.
            outputPosition = startPosition;

            bufferedOutput += frameCount;

            // Resample the pitch buffer into the output.
            int srcPos = 0;
            int last;
            while (true) {
                last = bufferedOutput - 1;
                // The scan stops one frame before the end, so srcPos ends at last and exactly one
                // frame is kept for the next call.
                if (srcPos >= last) {
                    break;
                }
                int next;
                long nextConsumed;
                long produced;
                while (true) {
                    next = consumedInput + 1;
                    nextConsumed = next;
                    produced = producedOutput;
                    // Output frames are produced while (consumed + 1) * numerator exceeds produced
                    // * denominator; at 11025 / 22050, every second source frame yields one output
                    // frame.
                    if (nextConsumed * numerator <= produced * denominator) {
                        break;
                    }
                    buffer.ensureOutputCapacity(1);
                    buffer.interpolate(denominator, srcPos, numerator);
                    producedOutput++;
                    outputPosition++;
                }
                consumedInput = next;

                // When the loop is done, we rewind the rounding.
                if (nextConsumed == denominator) {
                    // After denominator source frames, exactly numerator output frames have been
                    // made, and both counters restart at 0 so the products stay small.
                    consumedInput = 0;
                    Checks.checkState(produced == numerator);
                    producedOutput = 0;
                }
                srcPos++;
            }

            // Keep only the samples that will still be read.
            if (last != 0) {
                System.arraycopy(buffer.pitchBuffer(), last * channelCount0,
                                 buffer.pitchBuffer(), 0, (bufferedOutput - last) * channelCount0);
                bufferedOutput -= last;
            }
        }
    }

}
