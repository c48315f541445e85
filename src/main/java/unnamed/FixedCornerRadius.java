/*
 * Supplies a constant corner radius for a rectangle, limited by half of its shorter side, with
 * equality and hashing based on the stored radius.
 */
package unnamed;

import android.graphics.RectF;

import java.util.Arrays;

public final class FixedCornerRadius implements CornerRadiusProvider {

    public final float radius;

    public FixedCornerRadius(float radius) {
        this.radius = radius;
    }

    @Override
    public final float resolveRadius(RectF bounds) {
        // Example: bounds of 100 by 40 give maxRadius 20, which is the upper bound passed to the
        // clamp together with the lower bound 0.
        float maxRadius = Math.min(bounds.width() / 2, bounds.height() / 2);
        return ViewUtils.clampFloat(radius, 0, maxRadius);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FixedCornerRadius)) return false;
        FixedCornerRadius that = (FixedCornerRadius) o;
        return radius == that.radius;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{radius});
    }
}
