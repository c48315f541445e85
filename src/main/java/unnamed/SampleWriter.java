/*
 * Regroups a stream of samples for a TrackOutput. When blockSize or lineBytes is not positive,
 * each sample passes straight through, and with a single line it is handed on from the buffer's
 * current position. Otherwise each sample is cut into lineBytes/blockSize blocks that are
 * scattered into mBuffer. Once lineCount samples have arrived, the buffer is written out block by
 * block with stepped timestamps. mSampleIndex, mPendingTimestamp and mPendingKeyFrame carry the
 * unfinished group between calls, and reset clears them.
 */
package unnamed;

/** 把多个样本按块交错攒成一组，攒满后再逐块写出 */
public final class SampleWriter implements SampleSink {
    public final TrackOutput mOutput;
    public final int mBlockSize;
    public final int mLineBytes;
    public final int mLineCount;
    public final int mClockRate;
    public byte[] mBuffer;
    public int mSampleIndex = 0;
    /**
     * Set back to this value by reset and after each flush, marking that no group is pending.
     */
    public long mPendingTimestamp = -9223372036854775807L;
    public boolean mPendingKeyFrame = false;

    public SampleWriter(TrackOutput out, int lineBytes, int lineCount, int blockSize, int clockRate) {
        mOutput = out;
        mLineBytes = lineBytes;
        mLineCount = lineCount;
        mBlockSize = blockSize;
        mClockRate = clockRate;
        if (lineBytes > 0 && lineCount > 0) {
            mBuffer = new byte[lineBytes * lineCount];
        }
    }

    /** 丢掉攒到一半的一组 */
    @Override
    public final void reset() {
        mSampleIndex = 0;
        mPendingTimestamp = -9223372036854775807L;
        mPendingKeyFrame = false;
    }

    @Override
    public final void writeSample(int size, long presentationTimeUs, ByteBuffer2 buf, boolean isKeyFrame) {
        TrackOutput out = mOutput;
        int blockSize = mBlockSize;
        int lineBytes = mLineBytes;
        int lineCount = mLineCount;
        // 没分块的源直接透传（标志 1 = 关键帧）
        if (blockSize <= 0 || lineBytes <= 0) {
            out.sampleData(size, buf);
            out.sampleMetadata(presentationTimeUs, isKeyFrame ? 1 : 0, size, 0, null);
            return;
        }
        // 单行：从当前位置截出这一帧写出
        if (lineCount <= 1) {
            byte[] src = buf.data;
            int srcOffset = buf.position;
            // The frame reuses the caller's array, starting at its position, instead of copying
            // the bytes.
            ByteBuffer2 frame = new ByteBuffer2(src, srcOffset + size);
            frame.setPosition(srcOffset);
            out.sampleData(size, frame);
            out.sampleMetadata(presentationTimeUs, isKeyFrame ? 1 : 0, size, 0, null);
            return;
        }
        byte[] buffer = mBuffer;
        if (buffer == null) return;
        if (isKeyFrame && mSampleIndex != 0) {
            // 关键帧开始新的一组
            mSampleIndex = 0;
        }
        int sampleIndex = mSampleIndex;
        if (sampleIndex == 0) {
            mPendingTimestamp = presentationTimeUs;
            mPendingKeyFrame = isKeyFrame;
        }
        byte[] src = buf.data;
        int srcOffset = buf.position;
        int numBlocks = lineBytes / blockSize;
        for (int line = 0; line < numBlocks; line++) {
            int lineOffset = line * blockSize;
            int srcBlock = srcOffset + lineOffset;
            // Even samples fill the first half of each line's lineCount slots and odd samples the
            // second half, so with lineCount 4, samples 0, 1, 2 and 3 land in slots 0, 2, 1 and 3.
            // With lineBytes 8, blockSize 4 and lineCount 2, the 16-byte buffer fills as s0b0,
            // s1b0, s0b1, s1b1.
            int dstBlock = (line * lineCount + sampleIndex / 2 + ((lineCount + 1) / 2) * (sampleIndex & 1)) * blockSize;
            // A block past the sample's size or past the buffer's end is skipped, and its slot
            // keeps whatever it held before.
            if (lineOffset + blockSize <= size && dstBlock + blockSize <= buffer.length) {
                System.arraycopy(src, srcBlock, buffer, dstBlock, blockSize);
            }
        }
        mSampleIndex++;
        if (mSampleIndex >= lineCount) {
            int totalSamples = numBlocks * lineCount;
            // Each emitted block is offset by MediaUtil.durationUs(mClockRate, 1024) from the
            // previous one, starting at the group's first timestamp. A non-positive clock rate
            // makes every block share that first timestamp.
            long timeStepUs = mClockRate > 0 ? MediaUtil.durationUs(mClockRate, 1024L) : 0;
            for (int i = 0; i < totalSamples; i++) {
                int dstBlock = i * blockSize;
                long timestamp = mPendingTimestamp != -9223372036854775807L ? mPendingTimestamp + i * timeStepUs : 0;
                ByteBuffer2 frame = new ByteBuffer2(buffer, dstBlock + blockSize);
                frame.setPosition(dstBlock);
                out.sampleData(blockSize, frame);
                // Only the first block of a group carries the key-frame flag, and only when the
                // group began on a key frame.
                int flags = (i == 0 && mPendingKeyFrame) ? 1 : 0;
                out.sampleMetadata(timestamp, flags, mBlockSize, 0, null);
            }
            mPendingTimestamp = -9223372036854775807L;
            mPendingKeyFrame = false;
            mSampleIndex = 0;
        }
    }
}
