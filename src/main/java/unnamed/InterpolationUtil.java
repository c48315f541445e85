/*
 * Holds shared interpolator instances and small float and int interpolation helpers for animation.
 */
package unnamed;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public abstract class InterpolationUtil {
    public static final LinearInterpolator linearInterpolator = new LinearInterpolator();
    public static final CurveInterpolator fastOutSlowInInterpolator = new CurveInterpolator(1);
    public static final CurveInterpolator fastOutLinearInInterpolator = new CurveInterpolator(0);
    public static final CurveInterpolator emphasizedInterpolator = new CurveInterpolator(CurveInterpolator.EMPHASIZED);
    public static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();

    public static float lerp(float f, float f2, float f3) {
        return StringBuilderUtil.lerp(f2, f, f3, f);
    }

    /**
     * Maps f5 from the range f3..f4 onto f..f2 and clamps at both ends. With f3=0, f4=10 and f5=5,
     * the fraction passed to lerp is 0.5; f5=-1 returns f and f5=12 returns f2. Equal f3 and f4
     * never divide by zero, because one of the first two checks always matches.
     */
    public static float clampedLerp(float f, float f2, float f3, float f4, float f5) {
        if (f5 <= f3) {
            return f;
        }
        return f5 >= f4 ? f2 : lerp(f, f2, (f5 - f3) / (f4 - f3));
    }

    /**
     * Rounds the scaled difference before adding the start: i=10, i2=20 and f=0.25 give
     * round(2.5)=3, so the result is 13.
     */
    public static int lerpInt(int i, int i2, float f) {
        return Math.round(f * (i2 - i)) + i;
    }
}
