/*
 * Paint subclass whose variant field switches behaviour: variant 0 clamps alpha and ignores
 * text-locale changes, while any other variant passes both calls straight to Paint.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.LocaleList;

public final class XfermodePaint extends Paint {

    public final int variant;

    public XfermodePaint(int flags, int variant) {
        super(flags);
        this.variant = variant;
    }

    /**
     * Builds variant 0 with anti-aliasing and the given Porter-Duff mode installed as the transfer
     * mode.
     */
    public XfermodePaint(PorterDuff.Mode mode) {
        super(ANTI_ALIAS_FLAG);
        this.variant = 0;
        setXfermode(new PorterDuffXfermode(mode));
    }

    @Override
    public void setAlpha(int alpha) {
        switch(this.variant) {
            case 0: {
                if(Build.VERSION.SDK_INT >= 30) {
                    super.setAlpha(ColorMath.clampAlpha(alpha));
                    break;
                }
                // Older platforms: write the alpha straight into the color's top byte
                int color = this.getColor();
                // Keeps the low 24 color bits and puts the clamped alpha above them, so if
                // clampAlpha returns 128, color 0xFF336699 becomes 0x80336699.
                this.setColor(ColorMath.clampAlpha(alpha) << 24 | (color & 0xFFFFFF));
                break;
            }
            // Other variants apply the alpha unclamped.
            default: {
                super.setAlpha(alpha);
                return;
            }
        }
    }

    @Override
    public void setTextLocales(LocaleList locales) {
        switch(this.variant) {
            case 0: {
                // Text locales stay unchanged for this variant
                return;
            }
            default: {
                super.setTextLocales(locales);
                return;
            }
        }
    }

    private final void applyLocales(LocaleList locales) {
    }

    public XfermodePaint() {
        super();
        this.variant = 0;
    }
}
