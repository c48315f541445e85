/*
 * Turns up to two run-length-encoded image objects placed in a frame into bitmap SubtitleCues.
 * Placements in frameInfos name objects in frameTable, and currentTableId picks the palette whose
 * entries give each code its ARGB color. emitBitmaps does nothing until ready is set, and it skips
 * any object that is empty or whose data has not fully arrived. The pixel buffer and the
 * dataStream cursor are reused across objects, and the buffer grows only when a larger image needs
 * it.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Arrays;

public final class AnimatedFrameDecoder {
    public final ByteCursor dataStream;
    public final FrameTable frameTable;
    public final SegmentBuffer[] codeTables;
    public final ObjectPlacement[] frameInfos;
    public int[] pixels;
    /**
     * Number of leading frameInfos entries that emitBitmaps reads; it must stay within the array's
     * two slots.
     */
    public int activeCount;
    /**
     * Frame dimensions that cue positions and widths are divided by.
     */
    public int width;
    public int height;
    public boolean hasTransparency;
    public int currentFrame;
    /**
     * Palette id to draw with; -1 matches no palette until it is set.
     */
    public int currentTableId;
    public boolean ready;

    public AnimatedFrameDecoder() {
        int n;
        this.frameTable = new FrameTable(2, false);
        this.dataStream = new ByteCursor();
        this.frameInfos = new ObjectPlacement[2];
        for (n = 0; n < this.frameInfos.length; ++n) {
            ObjectPlacement placement = new ObjectPlacement();
            placement.objectId = -1;
            placement.x = 0;
            placement.y = 0;
            this.frameInfos[n] = placement;
        }
        this.codeTables = new SegmentBuffer[2];
        for (n = 0; n < this.codeTables.length; ++n) {
            this.codeTables[n] = new SegmentBuffer(10);
        }
        // Starts empty and grows on the first decode.
        this.pixels = new int[0];
        this.currentTableId = -1;
    }

    public final void emitBitmaps(ArrayList arrayList) {
        if (!this.ready) {
            return;
        }
        int n = this.currentTableId;
        FrameTable table = this.frameTable;
        Palette palette = null;
        // Linear search for the palette with the current id; if none is found, no cues are emitted
        // at all.
        for (int n2 = 0; n2 < table.paletteCount; ++n2) {
            Palette candidate = ((Palette[])table.palettes)[n2];
            if (candidate.id == n) {
                palette = candidate;
                break;
            }
        }
        if (palette == null) {
            return;
        }
        for (int i = 0; i < this.activeCount; ++i) {
            ObjectPlacement placement = this.frameInfos[i];
            ImageObject image = table.getObject(placement.objectId);
            if (image == null) continue;
            int imageWidth = image.width;
            if (imageWidth == 0) continue;
            int imageHeight = image.height;
            if (imageHeight == 0) continue;
            ByteCursor byteCursor = (ByteCursor)image.data;
            int limit = byteCursor.limit;
            // Data is used only once it has been read fully, meaning a non-zero limit with the
            // position at that limit.
            if (limit == 0 || byteCursor.position != limit) continue;
            int[] colors = (int[])palette.colors;
            int x = placement.x;
            int y = placement.y;
            // Computed in long so that a product above Integer.MAX_VALUE is caught and treated as
            // failure rather than wrapping.
            long l = (long)imageWidth * imageHeight;
            int size;
            // run-length decoding of the image into pixels; size is -1 on failure
            decode: {
                if (l <= Integer.MAX_VALUE) {
                    size = (int)l;
                    if (this.pixels.length < size) {
                        this.pixels = new int[size];
                    }
                    ByteCursor stream = this.dataStream;
                    stream.reset(limit, byteCursor.data);
                    int pos = 0;
                    while (true) {
                        // Reaching the full pixel count leaves the block with size intact. Every
                        // other exit, including running out of bytes early, ends at size = -1.
                        if (pos >= size) {
                            break decode;
                        }
                        if (stream.bytesLeft() == 0) {
                            break;
                        }
                        int code = stream.readUnsignedByte();
                        // A non-zero code is a single pixel in that palette color.
                        if (code != 0) {
                            this.pixels[pos] = colors[code];
                            ++pos;
                            continue;
                        }
                        if (stream.bytesLeft() != 0) {
                            int flags = stream.readUnsignedByte();
                            // zero flags end a line
                            if (flags != 0) {
                                // The low six bits give the run length. Flag 64 adds a second byte
                                // as the low eight bits, and flag 128 reads the color index from
                                // the next byte; without it the color is 0. For example, 0x00 0x45
                                // 0x10 is a run of 5<<8|0x10 = 1296 pixels of color 0, and 0x00
                                // 0x83 0x07 is 3 pixels of color 7.
                                int runLength = flags & 63;
                                if ((flags & 64) != 0) {
                                    int low = stream.bytesLeft() == 0 ? -1 : stream.readUnsignedByte();
                                    runLength = low == -1 ? -1 : (runLength << 8 | low);
                                }
                                // A run longer than the pixels left, or a missing length byte,
                                // fails the whole object.
                                if (runLength != -1 && runLength <= size - pos) {
                                    int colorIndex;
                                    if ((flags & 128) == 0) {
                                        colorIndex = 0;
                                    } else if (stream.bytesLeft() == 0) {
                                        colorIndex = -1;
                                    } else {
                                        colorIndex = stream.readUnsignedByte();
                                    }
                                    if (colorIndex != -1) {
                                        int end = pos + runLength;
                                        Arrays.fill(this.pixels, pos, end, colors[colorIndex]);
                                        pos = end;
                                    } else {
                                        pos = -1;
                                    }
                                } else {
                                    pos = -1;
                                }
                            }
                        } else {
                            pos = -1;
                        }
                        if (pos == -1) {
                            break;
                        }
                    }
                }
                size = -1;
            }
            SubtitleCue cue;
            if (size == -1) {
                cue = null;
            } else {
                // createBitmap reads only the first width times height entries, so a buffer left
                // larger by an earlier object does no harm.
                Bitmap bitmap = Bitmap.createBitmap(this.pixels, image.width, image.height, Bitmap.Config.ARGB_8888);
                int bitmapWidth = image.width;
                float frameWidth = this.width;
                // Placement is given as fractions of the frame: x of 192 in a 1920-wide frame
                // becomes 0.1, and the cue width is the bitmap width divided by the frame width.
                float line = (float)y / this.height;
                cue = new SubtitleCue(null, null, null, bitmap, line, 0, 0, x / frameWidth, 0, Integer.MIN_VALUE, -3.4028235E38f, bitmapWidth / frameWidth, -3.4028235E38f, false, -16777216, Integer.MIN_VALUE, 0.0f, 0);
            }
            if (cue == null) continue;
            arrayList.add(cue);
        }
    }
}
