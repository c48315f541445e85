/*
 * Implements SurfaceHolder over a fixed Surface and a frame Rect, for code that needs a holder
 * rather than a raw Surface. It keeps at most one callback. setFixedSize is the only method that
 * changes the frame after construction and notifies that callback. Canvas locking is unsupported,
 * and the format, type, keep-screen-on and layout setters do nothing.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

/** A {@link SurfaceHolder} that wraps a given {@link Surface}. */
public final class FakeSurfaceHolder implements SurfaceHolder {
    public final Rect frame;
    public final Surface surface;
    /**
     * Only one callback is held, so addCallback replaces any earlier one.
     */
    public Callback callback;

    public FakeSurfaceHolder(Surface surface, int maxHeight, int maxWidth) {
        this.frame = new Rect();
        this.surface = surface;
        this.frame.set(0, 0, maxHeight, maxWidth);
    }

    @Override
    public final void addCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public final Surface getSurface() {
        return this.surface;
    }

    @Override
    public final Rect getSurfaceFrame() {
        return this.frame;
    }

    @Override
    public final boolean isCreating() {
        // The holder never reports that it is still being created.
        return false;
    }

    @Override
    public final Canvas lockCanvas() {
        // This holder cannot provide a software canvas.
        throw new UnsupportedOperationException();
    }

    @Override
    public final Canvas lockCanvas(Rect rect) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void removeCallback(Callback callback) {
        // The callback is removed only if it is the same instance that is stored.
        if (this.callback == callback) this.callback = null;
    }

    @Override
    public final void setFixedSize(int width, int height) {
        this.frame.set(0, 0, width, height);

        if (this.callback != null) {
            // The callback receives format 1 and the new width and height.
            this.callback.surfaceChanged(this, 1, width, height);
        }
    }

    @Override
    public final void setFormat(int format) { // NO-OP
    }

    @Override
    public final void setKeepScreenOn(boolean screenOn) { // NO-OP
    }

    @Override
    public final void setSizeFromLayout() { // NO-OP
    }

    @Override
    public final void setType(int type) { // NO-OP
    }

    @Override
    public final void unlockCanvasAndPost(Canvas canvas) { // NO-OP
    }

    /**
     * The frame stays empty (all zeros) until setFixedSize is called.
     */
    public FakeSurfaceHolder(Surface surface) {
        this.frame = new Rect();
        this.surface = surface;
    }
}
