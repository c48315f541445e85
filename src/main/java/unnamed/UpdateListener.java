/*
 * Serves several animations from one listener class. The kind field picks how each frame's value
 * is applied to target, which is cast to the type that kind expects, so a mismatched pair throws
 * ClassCastException on the first frame.
 */
package unnamed;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

public final class UpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object target;

    public UpdateListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.kind) {
            case 0:
                float translationY = (float) valueAnimator.getAnimatedValue();
                BottomSheetBehavior behavior = (BottomSheetBehavior) this.target;
                // Nothing happens when the behavior has no SheetDrawable set in j.
                SheetDrawable callback = behavior.j;
                if (callback != null) {
                    callback.setProgress(translationY);
                }
                return;
            case 1:
                FadingScrollbar scrollbar = (FadingScrollbar) this.target;
                // Scales the animated float by 255; 0.5 gives 127 because the cast truncates
                // 127.5.
                int alpha = (int) (((float) valueAnimator.getAnimatedValue()) * 255.0f);
                scrollbar.thumbDrawable.setAlpha(alpha);
                scrollbar.trackDrawable.setAlpha(alpha);
                scrollbar.hostView.invalidate();
                return;
            // Kind 2 stores the animator's elapsed fraction, not its animated value.
            case 2:
                ((ProgressState) this.target).fraction = valueAnimator.getAnimatedFraction();
                return;
            case 3:
                ((TabLayout) this.target).scrollTo(((Integer) valueAnimator.getAnimatedValue()).intValue(), 0);
                return;
            default:
                TextInputLayout layout = (TextInputLayout) this.target;
                layout.D0.m(((Float) valueAnimator.getAnimatedValue()).floatValue());
                return;
        }
    }
}
