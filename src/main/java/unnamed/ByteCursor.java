/*
 * Plain mutable fields with no checks; nothing keeps position within data's length.
 */
package unnamed;

public final class ByteCursor {

    public byte[] data;
    public int position;

    public int width;
    public int height;
    public long duration;
}
