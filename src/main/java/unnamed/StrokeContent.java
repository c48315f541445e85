/*
 * Draws a shape's outline with a keyframe-animated color, on top of the stroke setup that the base
 * class takes from the shape's cap, join, miter limit, opacity, width and dash settings. The
 * constructor subscribes to the color animation and hands it to the layer that drives it. Each
 * draw reads the current color, and any color filter a callback has installed, into the shared
 * paint before the base class draws. Value callbacks can replace the color source or add a color
 * filter animation at any time.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;

public final class StrokeContent extends BaseStrokeContent {
    public final Layer layer;
    public ValueCallbackAnimation colorFilterAnimation;
    public final boolean hidden;
    public final String name;
    public final IntegerAnimation colorAnimation;

    public StrokeContent(CompositionDrawable drawable, Layer baseLayer, ShapeStroke shapeStroke) {
        super(drawable, baseLayer, capOf(shapeStroke), joinOf(shapeStroke), shapeStroke.miterLimit, shapeStroke.opacity, shapeStroke.width, shapeStroke.dashPattern, shapeStroke.dashOffset);
        this.layer = baseLayer;
        this.name = shapeStroke.name;
        this.hidden = shapeStroke.hidden;
        // The layer advances this animation, and the update listener hears each change, so the
        // shape is redrawn when the color changes.
        KeyframeAnimation animation = shapeStroke.color.createAnimation();
        this.colorAnimation = (IntegerAnimation)animation;
        animation.addUpdateListener(this);
        baseLayer.addAnimation(animation);
    }

    private static Paint.Cap capOf(ShapeStroke shapeStroke) {
        Paint.Cap cap = Paint.Cap.SQUARE;
        int capType = Util.ordinal(shapeStroke.capType);
        // Ordinal 0 gives BUTT and 1 gives ROUND; any other ordinal keeps SQUARE.
        if(capType == 0) {
            cap = Paint.Cap.BUTT;
        }
        else if(capType == 1) {
            cap = Paint.Cap.ROUND;
        }
        return cap;
    }

    private static Paint.Join joinOf(ShapeStroke shapeStroke) {
        Paint.Join join = null;
        int joinType = Util.ordinal(shapeStroke.joinType);
        // Ordinals 0, 1 and 2 map to MITER, ROUND and BEVEL; any other ordinal returns null, which
        // goes to the base constructor as is.
        if(joinType == 0) {
            join = Paint.Join.MITER;
        }
        else if(joinType == 1) {
            join = Paint.Join.ROUND;
        }
        else if(joinType == 2) {
            join = Paint.Join.BEVEL;
        }
        return join;
    }

    @Override
    public final void addValueCallback(ValueCallback callback, Object property) {
        super.addValueCallback(callback, property);
        PointF point = AnimProperty.POINT;
        Integer strokeColor = 2;
        KeyframeAnimation animation = this.colorAnimation;
        // This is a reference comparison with the boxed 2; small autoboxed Integers are cached, so
        // a property passed as the literal 2 matches.
        if(property == strokeColor) {
            animation.setValueCallback(callback);
        }
        else if(property == AnimProperty.COLOR_FILTER) {
            ValueCallbackAnimation previous = this.colorFilterAnimation;
            Layer layer = this.layer;
            // The old filter animation is removed first so the layer stops advancing one that
            // nothing reads any more.
            if(previous != null) {
                layer.removeAnimation(previous);
            }
            ValueCallbackAnimation filterAnimation = new ValueCallbackAnimation(callback, null);
            this.colorFilterAnimation = filterAnimation;
            filterAnimation.addUpdateListener(this);
            layer.addAnimation(filterAnimation);
        }
    }

    @Override
    public final void draw(Canvas canvas, Matrix matrix, int alpha, Shadow shadow) {
        // A hidden stroke returns before touching the paint, so nothing is drawn.
        if(this.hidden) {
            return;
        }
        IntegerAnimation animation = this.colorAnimation;
        // The color is computed on every draw from the current keyframe and interpolated progress.
        int color = animation.getIntValue(animation.keyframes.getCurrentKeyframe(), animation.getInterpolatedProgress());
        Paint paint = this.paint;
        paint.setColor(color);
        ValueCallbackAnimation filterAnimation = this.colorFilterAnimation;
        // The filter is set only while a filter animation exists.
        if(filterAnimation != null) {
            paint.setColorFilter(((ColorFilter)filterAnimation.getValue()));
        }
        super.draw(canvas, matrix, alpha, shadow);
    }

    @Override
    public final String getName() {
        return this.name;
    }
}
