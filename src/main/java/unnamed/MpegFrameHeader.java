/*
 * Decodes a 32-bit MPEG audio frame header into version, layer label, sample rate, bitrate, frame
 * size, samples per frame and channel count, or takes those values directly from the first
 * constructor. parseHeader rejects a bad header before touching any field, so a false result
 * leaves the object unchanged.
 */
package unnamed;

import java.io.Serializable;

public final class MpegFrameHeader {

    public int channels;

    public int bitrate;

    public int frameSize;

    public Serializable layerLabel;
    public int sampleRate;

    public int samplesPerFrame;

    public int version;

    public MpegFrameHeader(String layerLabel, int version, int sampleRate, int frameSize, int channels, int bitrate, int samplesPerFrame) {
        this.layerLabel = layerLabel;
        this.version = version;
        this.sampleRate = sampleRate;
        this.frameSize = frameSize;
        this.channels = channels;
        this.bitrate = bitrate;
        this.samplesPerFrame = samplesPerFrame;
    }

    public MpegFrameHeader() {}

    /** Parses a 32-bit MPEG audio frame header; returns false if it is not a valid header. */
    public boolean parseHeader(int header) {
        // The top 11 bits must all be set (frame sync).
        if ((header & -2097152) != -2097152) {
            return false;
        }
        // Version bits: 3 is MPEG-1, 2 is MPEG-2, 0 is MPEG-2.5 and 1 is reserved.
        int versionBits = (header >>> 19) & 3;
        if (versionBits == 1) {
            return false;
        }
        // Layer bits: 3 is Layer I, 2 is Layer II, 1 is Layer III and 0 is reserved; the label
        // table is read at index 3 - layerBits.
        int layerBits = (header >>> 17) & 3;
        if (layerBits == 0) {
            return false;
        }
        // Indexes 1 to 14 are valid and map to table positions 0 to 13 through the later minus
        // one.
        int bitrateIndex = (header >>> 12) & 15;
        if (bitrateIndex == 0 || bitrateIndex == 15) {
            return false;
        }
        int sampleRateIndex = (header >>> 10) & 3;
        if (sampleRateIndex == 3) {
            return false;
        }
        this.version = versionBits;
        this.layerLabel = MpegAudioTables.layerLabels[3 - layerBits];
        int baseSampleRate = MpegAudioTables.sampleRates[sampleRateIndex];
        this.sampleRate = baseSampleRate;
        // For example, a base rate of 44100 becomes 22050 for MPEG-2 and 11025 for MPEG-2.5.
        if (versionBits == 2) {
            this.sampleRate = baseSampleRate / 2;
        } else if (versionBits == 0) {
            this.sampleRate = baseSampleRate / 4;
        }
        int padding = (header >>> 9) & 1;
        int frameSamples = 1152;
        if (layerBits != 1) {
            if (layerBits != 2) {
                if (layerBits != 3) {
                    // layerBits is two bits wide and 0 was rejected, so this branch cannot be
                    // reached.
                    Checks.unreachable();
                    return false;
                }
                frameSamples = 384;
            }
        } else if (versionBits != 3) {
            frameSamples = 576;
        }
        this.samplesPerFrame = frameSamples;
        if (layerBits == 3) {
            this.bitrate = versionBits == 3 ? MpegAudioTables.bitratesV1L1[bitrateIndex - 1] : MpegAudioTables.bitratesV2L1[bitrateIndex - 1];
            this.frameSize = ((((this.bitrate * 12) / this.sampleRate) + padding) * 4);
        } else {
            int coefficient = 144;
            if (versionBits == 3) {
                this.bitrate = layerBits == 2 ? MpegAudioTables.bitratesV1L2[bitrateIndex - 1] : MpegAudioTables.bitratesV1L3[bitrateIndex - 1];
                // For example, bitrate 128000 at 44100 Hz gives 128000 * 144 / 44100 = 417 bytes,
                // or 418 with padding.
                this.frameSize = ((this.bitrate * 144) / this.sampleRate) + padding;
            } else {
                if (layerBits == 1) {
                    coefficient = 72;
                }
                this.bitrate = MpegAudioTables.bitratesV2[bitrateIndex - 1];
                this.frameSize = ((this.bitrate * coefficient) / this.sampleRate) + padding;
            }
        }
        // Channel mode 3 is single channel; every other mode counts as two channels.
        this.channels = ((header >> 6) & 3) == 3 ? 1 : 2;
        return true;
    }
}
