/*
 * Wraps a SampleSource and shifts its timeline by offsetUs. Timestamps of read buffers are moved
 * forward and skip targets moved back, while the other calls pass straight through.
 */
package unnamed;

import androidx.media3.decoder.DecoderInputBuffer;

public final class OffsetSampleStream implements SampleSource {
    public final long offsetUs;
    public final SampleSource source;

    public OffsetSampleStream(SampleSource source, long j) {
        this.source = source;
        this.offsetUs = j;
    }

    @Override
    public final void maybeThrowError() {
        this.source.maybeThrowError();
    }

    @Override
    public final int status() {
        return this.source.status();
    }

    @Override
    public final int readData(CacheIndex holder, DecoderInputBuffer decoderInputBuffer, int i) {
        int result = this.source.readData(holder, decoderInputBuffer, i);
        // -4 means a buffer was read
        if (result == -4) {
            decoderInputBuffer.timeUs += this.offsetUs;
        }
        return result;
    }

    @Override
    public final boolean isReady() {
        return this.source.isReady();
    }

    @Override
    public final int skipData(long j) {
        // Passes j minus offsetUs, the inverse of the shift readData applies: offsetUs 1,000,000
        // and j 3,000,000 give 2,000,000.
        return this.source.skipData(j - this.offsetUs);
    }
}
