/*
 * Base for layers that keep their own Matrix and draw onto a Canvas, given an outer transform and
 * a CopyBuffer.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;

public abstract class TransformLayer {

    public static final Matrix IDENTITY_MATRIX = new Matrix();

    public final Matrix matrix = new Matrix();

    public abstract void draw(Matrix transform, CopyBuffer buffer, int i, Canvas canvas);
}
