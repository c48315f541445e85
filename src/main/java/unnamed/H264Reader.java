/*
 * Holds per-stream state for a TagReader built with type 3: two byte cursors, a length size, two
 * formats, dimensions and two flags.
 */
package unnamed;

public final class H264Reader extends TagReader {
    public final ByteCursor nalPrefix = new ByteCursor(BaseFragment.START_CODE);
    public final ByteCursor scratch = new ByteCursor(4);
    public int lengthSize;
    public MediaFormat3 spsFormat;
    public MediaFormat3 ppsFormat;
    public int width;
    public int height;
    public boolean hasKeyframe;
    public boolean hasSps;

    public H264Reader(TrackOutput trackOutput) {
        super(trackOutput, 3);
    }
}
