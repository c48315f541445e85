package unnamed;

public final class ByteCursor2 {

    public byte[] data;
    public int position;

    public int width;
    public int height;
    public long duration;
}
