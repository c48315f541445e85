/*
 * Wraps one of three payloads (a byte array, a File or a Bitmap) behind the MediaItem interface.
 * The constructor that is used sets kind, and get, getResourceClass and getSize all switch on kind
 * to decide how to read the shared value field.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.File;

public final class ObjectResource implements MediaItem {

    /**
     * Only the constructors set this: 0 for bytes, 1 for File, 2 for Bitmap. The runtime type of
     * value must match it, because every switch below casts without checking.
     */
    public final int kind;

    public final Object value;

    public ObjectResource(byte[] bytes) {
        kind = 0;
        IntMath.checkNotNull(bytes, "Argument must not be null");
        value = bytes;
    }

    private final void releaseInternal() {
    }

    private final void clearInternal() {
    }

    private final void resetInternal() {
    }

    @Override
    public final void recycle() {
        int i = kind;
    }

    @Override
    public final Class getResourceClass() {
        switch (kind) {
            case 0:
                return byte[].class;
            case 1:
                // Returns the File object's own runtime class, which can be a subclass of File,
                // rather than File.class.
                return ((File) value).getClass();
            default:
                return Bitmap.class;
        }
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0:
                return (byte[]) value;
            case 1:
                return (File) value;
            default:
                return (Bitmap) value;
        }
    }

    @Override
    public final int getSize() {
        switch (kind) {
            case 0:
                return ((byte[]) value).length;
            case 1:
                return 1;
            default:
                return BitmapUtils.getBitmapSize((Bitmap) value);
        }
    }

    public ObjectResource(File file) {
        kind = 1;
        IntMath.checkNotNull(file, "Argument must not be null");
        value = file;
    }

    public ObjectResource(Bitmap bitmap) {
        kind = 2;
        value = bitmap;
    }
}
