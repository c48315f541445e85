/*
 * Animates an indicator's alpha from a start value to an end value, taking the linear value at
 * each interpolated time.
 */
package unnamed;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class SwipeRefreshAlphaAnimation extends Animation {
  
  public final SwipeRefreshLayout layout;
  public final int startAlpha;
  public final int endAlpha;
  
  public SwipeRefreshAlphaAnimation(SwipeRefreshLayout layout, int startAlpha, int endAlpha) {
    super();
    this.layout = layout;
    this.startAlpha = startAlpha;
    this.endAlpha = endAlpha;
  }
  
  @Override
  public void applyTransformation(float interpolatedTime, Transformation t) {
    ww indicator = layout.G;
    int i = startAlpha;
    // The result is truncated to an int; for example, start 76, end 255 and time 0.5 give 76 + 179
    // × 0.5 = 165.5, which becomes 165.
    indicator.setAlpha((int) (i + ((endAlpha - i) * interpolatedTime)));
  }
}
