/*
 * Draws a row of 18 rounded bars from the levels array, each a fraction of the view height, over
 * dim background stubs.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import static java.lang.Math.max;
import static java.lang.Math.min;

public final class SpectrumView extends View {

    private static final int BAR_COUNT = 18;

    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF barRect = new RectF();
    public final float[] levels = new float[BAR_COUNT];

    public SpectrumView(Context context) {
        super(context);
    }

    /**
     * Draws the spectrum visualization: a dim background bar per slot, the level bar colored
     * by its level, and a highlight cap on bars above 0.72.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For a 900-pixel width the gap is 10, each bar is (900 − 170) / 18 ≈ 40.6 wide, and the
        // corner radius is half of that, so bars look pill-shaped.
        float gap = max(1f, getWidth() / 90f);
        float barWidth = (getWidth() - gap * (BAR_COUNT - 1)) / (float) BAR_COUNT;
        float radius = max(1f, barWidth / 2f);
        for (int i = 0; i < BAR_COUNT; i++) {
            float level = levels[i];
            // Background stub heights cycle through 0.08, 0.095, 0.11 and 0.125 of the height
            // every four bars.
            float placeholder = 0.08f + ((i % 4) * 0.015f);
            float left = i * (barWidth + gap);
            float background = getHeight() * placeholder;
            float backgroundTop = getHeight() - background;
            barRect.set(left, backgroundTop, left + barWidth, getHeight());
            strokePaint.setColor(0x24FFFFFF);
            canvas.drawRoundRect(barRect, radius, radius, strokePaint);
            if (level <= .02f) {
                continue;
            }
            // A lit bar is never shorter than its background stub.
            float height = max(placeholder, level) * getHeight();
            float top = getHeight() - height;
            barRect.set(left, top, left + barWidth, getHeight());
            strokePaint.setColor(level > .82f ? 0xDDEAFBFF : level > .45f ? 0xBFD8FFF4 : 0x82EAFBFF);
            canvas.drawRoundRect(barRect, radius, radius, strokePaint);
            if (!(level <= .72f)) {
                // The cap spans the lesser of 28% of the bar and 22% of the view: a 400-pixel bar
                // in a 500-pixel view gets a 110-pixel cap.
                barRect.set(left, top, left + barWidth, top + min(height * .28f, getHeight() * .22f));
                strokePaint.setColor(level > .9f ? 0xFFEAFBFF : 0xCCEAFBFF);
                canvas.drawRoundRect(barRect, radius, radius, strokePaint);
            }
        }
    }
}
