/*
 * Wraps a media period whose timeline is shifted by offsetUs. Positions passed in are reduced by
 * the offset before they reach the wrapped period, and positions it returns are increased by the
 * offset. Sample streams are unwrapped on the way in and wrapped in OffsetSampleStream on the way
 * out. During prepare the wrapper registers itself as the wrapped period's callback, then relays
 * callbacks outward with itself as the source, so prepare must come before any callback. Sentinel
 * results pass through unshifted.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class OffsetMediaPeriod implements MediaPeriod, MediaPeriodCallback {
    public MediaPeriodCallback  callback;
    public final long offsetUs;
    public final MediaPeriod wrapped;

    public OffsetMediaPeriod(MediaPeriod mediaPeriod, long offsetUs) {
        this.wrapped = mediaPeriod;
        this.offsetUs = offsetUs;
    }

    @Override
    public final void prepare(MediaPeriodCallback callback, long positionUs) {
        this.callback = callback;
        // With an offset of 1000000, preparing at 1500000 starts the wrapped period at 500000.
        this.wrapped.prepare(this, positionUs - this.offsetUs);
    }

    @Override
    public final void maybeThrowPrepareError() {
        String tag = AudioChannels.TAG;
        this.wrapped.maybeThrowPrepareError();
    }

    @Override
    public final TrackGroupArray getTrackGroups() {
        return this.wrapped.getTrackGroups();
    }

    @Override
    public final long selectTracks(TrackOutput[] trackOutputs, boolean[] zArr, SampleStream[] sampleStreamArr,
                             boolean[] zArr2, long positionUs) {
        // The first pass unwraps the caller's streams into a parallel array that the wrapped
        // period can read and replace. Each caller entry must be an OffsetSampleStream or null,
        // otherwise the cast throws.
        SampleStream[] sampleStreamArr2 = new SampleStream[sampleStreamArr.length];
        int i = 0;
        for (int i2 = 0; i2 < sampleStreamArr.length; i2++) {
            OffsetSampleStream offsetSampleStream = (OffsetSampleStream) sampleStreamArr[i2];
            sampleStreamArr2[i2] = offsetSampleStream != null ? offsetSampleStream.source : null;
        }
        long jSelectTracks = this.wrapped.selectTracks(
                trackOutputs, zArr, sampleStreamArr2, zArr2, positionUs - this.offsetUs);
        // The second pass mirrors the wrapped results. A cleared slot is cleared, a new or
        // different stream gets a fresh wrapper, and an unchanged stream keeps its existing
        // wrapper.
        while (i < sampleStreamArr.length) {
            SampleStream sampleStream = sampleStreamArr2[i];
            if (sampleStream == null) {
                sampleStreamArr[i] = null;
            } else {
                SampleStream sampleStream2 = sampleStreamArr[i];
                if (sampleStream2 == null || ((OffsetSampleStream) sampleStream2).source != sampleStream) {
                    sampleStreamArr[i] = new OffsetSampleStream(sampleStream, this.offsetUs);
                }
            }
            i++;
        }
        // The returned position is mapped back into the outer timeline.
        return jSelectTracks + this.offsetUs;
    }

    @Override
    public final void discardBuffer(long positionUs) {
        this.wrapped.discardBuffer(positionUs - this.offsetUs);
    }

    @Override
    public final void reevaluateBuffer(long positionUs) {
        this.wrapped.reevaluateBuffer(positionUs - this.offsetUs);
    }

    @Override
    public final void onPrepared(MediaPeriod mediaPeriod) {
        MediaPeriodCallback mediaPeriodCallback = this.callback;
        // If a callback arrives before prepare has stored the outer callback, this fails fast with
        // NullPointerException.
        mediaPeriodCallback.getClass();
        mediaPeriodCallback.onPrepared(this);
    }

    @Override
    public final void onContinueLoadingRequested(SequenceableLoader sequenceableLoader) {
        MediaPeriod mediaPeriod = (MediaPeriod) sequenceableLoader;
        LoaderCallback loaderCallback = this.callback;
        loaderCallback.getClass();
        loaderCallback.onContinueLoadingRequested(this);
    }

    @Override
    public final boolean continueLoading(LoadingInfo loadingInfo) {
        LoadingInfoBuilder builder = new LoadingInfoBuilder(0);
        long playbackPositionUs = loadingInfo.playbackPositionUs;
        builder.playbackSpeed = loadingInfo.playbackSpeed;
        builder.lastRebufferRealtimeMs = loadingInfo.lastRebufferRealtimeMs;
        // Only the playback position is shifted. Speed and last rebuffer time are copied
        // unchanged.
        builder.playbackPositionUs = playbackPositionUs - this.offsetUs;
        return this.wrapped.continueLoading(new LoadingInfo(builder));
    }

    @Override
    public final boolean isLoading() {
        return this.wrapped.isLoading();
    }

    @Override
    public final List getStreamKeys(ArrayList arrayList) {
        return this.wrapped.getStreamKeys(arrayList);
    }

    @Override
    public final long readDiscontinuity() {
        long jReadDiscontinuity = this.wrapped.readDiscontinuity();
        // This sentinel is returned as is, so adding the offset cannot turn it into a
        // valid-looking position.
        if (jReadDiscontinuity == -9223372036854775807L) {
            return -9223372036854775807L;
        }
        return this.offsetUs + jReadDiscontinuity;
    }

    @Override
    public final long getBufferedPositionUs() {
        long bufferedPositionUs = this.wrapped.getBufferedPositionUs();
        // Long.MIN_VALUE is passed through unchanged, so the marker is not turned into a real
        // position.
        if (bufferedPositionUs == Long.MIN_VALUE) {
            return Long.MIN_VALUE;
        }
        return this.offsetUs + bufferedPositionUs;
    }

    @Override
    public final long seekToUs(long positionUs) {
        long j = this.offsetUs;
        // The target is shifted into the wrapped timeline, and the position actually reached is
        // shifted back out.
        return this.wrapped.seekToUs(positionUs - j) + j;
    }

    @Override
    public final long getNextLoadPositionUs() {
        long nextLoadPositionUs = this.wrapped.getNextLoadPositionUs();
        if (nextLoadPositionUs == Long.MIN_VALUE) {
            return Long.MIN_VALUE;
        }
        return this.offsetUs + nextLoadPositionUs;
    }

    @Override
    public final long adjustSeekPositionUs(long positionUs, SeekParameters seekParameters) {
        long j = this.offsetUs;
        // The adjusted position is mapped back the same way a seek result is.
        return this.wrapped.adjustSeekPositionUs(positionUs - j, seekParameters) + j;
    }

    @Override
    public final void maybeThrowError() {
        this.wrapped.maybeThrowError();
    }
}
