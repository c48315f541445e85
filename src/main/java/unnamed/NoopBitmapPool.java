/*
 * ChannelComparator subclass that passes roundedRadius to its base and ignores every bitmap handed
 * to put.
 */
package unnamed;

import android.graphics.Bitmap;

public final class NoopBitmapPool extends ChannelComparator {

    public NoopBitmapPool(int roundedRadius) {
        super(roundedRadius);
    }

    @Override
    public final void put(Bitmap bitmap) {
        // no-op.
    }

}
