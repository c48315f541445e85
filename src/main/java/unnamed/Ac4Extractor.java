/*
 * Detects and streams AC-4 audio. c peeks past any leading ID3 tags, then requires four
 * consecutive AC-4 sync words, reaching each one by skipping a whole frame whose length it
 * computes from the header. e wires the reader to the output. b feeds the reader chunks of up to
 * 16384 bytes through the shared buffer. a clears initialized, so the next b call sets reader.n to
 * 0 before feeding again.
 */
package unnamed;

public final class Ac4Extractor implements fx0 {
    public final t1 reader = new t1(null, 0, "audio/ac4");
    public final ku2 buffer = new ku2(16384);
    public boolean initialized;

    @Override
    public final void release() {
    }

    @Override
    public final boolean c(gx0 input) {
        int frameSize;
        ku2 scratch = new ku2(10);
        int startPosition = 0;
        // Skip any leading ID3 tags
        while (true) {
            scratch.N(0);
            ((gf0) input).n(scratch.a, 0, 10, false);
            if (scratch.D() != 4801587) {
                break;
            }
            scratch.O(3);
            int tagLength = scratch.z();
            // Each tag adds its body length plus the 10 peeked header bytes to startPosition, so
            // the frame scan begins right after the last tag.
            startPosition += tagLength + 10;
            ((gf0) input).a(tagLength, false);
        }
        ((gf0) input).m = 0;
        ((gf0) input).a(startPosition, false);
        // validFrames counts consecutive sync words; position is the byte where the current scan
        // attempt started.
        int validFrames = 0;
        int position = startPosition;
        while (true) {
            ((gf0) input).n(scratch.a, 0, 7, false);
            scratch.N(0);
            int syncWord = scratch.H();
            // AC-4 sync words 0xAC40 and 0xAC41 (the latter carries a CRC)
            if (syncWord == 44096 || syncWord == 44097) {
                validFrames++;
                // The first three matches skip their frame; the fourth match returns true, so four
                // back-to-back frames are required.
                if (validFrames < 4) {
                    byte[] header = scratch.a;
                    if (header.length < 7) {
                        frameSize = -1;
                    } else {
                        int headerSize = 7;
                        // Example: bytes 2-3 of 0x0100 give size 256 with a 4-byte header, so
                        // frameSize is 260, or 262 with the 0xAC41 CRC; 0xFFFF instead takes a
                        // 24-bit size from bytes 4-6 with a 7-byte header.
                        int size = ((header[2] & 255) << 8) | (header[3] & 255);
                        if (size == 65535) {
                            size = ((header[4] & 255) << 16) | ((header[5] & 255) << 8) | (header[6] & 255);
                        } else {
                            headerSize = 4;
                        }
                        if (syncWord == 44097) {
                            headerSize += 2;
                        }
                        frameSize = size + headerSize;
                    }
                    if (frameSize != -1) {
                        ((gf0) input).a(frameSize - 7, false);
                    } else {
                        return false;
                    }
                } else {
                    return true;
                }
            } else {
                // A mismatch restarts the count and retries one byte later; the search is
                // abandoned once 8192 bytes past startPosition have been tried.
                validFrames = 0;
                ((gf0) input).m = 0;
                int next = position + 1;
                if (next - startPosition >= 8192) {
                    return false;
                }
                ((gf0) input).a(next, false);
                position = next;
            }
        }
    }

    @Override
    public final void e(hx0 output) {
        this.reader.f(output, new ce4(0, 1));
        output.z();
        output.T(new nh(-9223372036854775807L));
    }

    @Override
    public final void a(long position, long time) {
        this.initialized = false;
        this.reader.a();
    }

    @Override
    public final int b(gx0 input, pz0 seekPosition) {
        ku2 data = this.buffer;
        int read = input.read(data.a, 0, 16384);
        if (read == -1) {
            return -1;
        }
        data.N(0);
        data.M(read);
        if (!this.initialized) {
            this.reader.n = 0;
            this.initialized = true;
        }
        this.reader.b(data);
        return 0;
    }
}
