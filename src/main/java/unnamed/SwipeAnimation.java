/*
 * Drives one step of a SwipeRefreshLayout animation per frame, chosen by mode: 0 scales progress
 * up with time, 1 scales it down, 2 interpolates the offset and scales the ring down, and any
 * other mode hands time to layout.k.
 */
package unnamed;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class SwipeAnimation extends Animation {
   public final int mode;
   public final SwipeRefreshLayout swipeLayout;

   public SwipeAnimation(SwipeRefreshLayout layout, int mode) {
      this.mode = mode;
      this.swipeLayout = layout;
   }

   @Override
   public final void applyTransformation(float time, Transformation transformation) {
      int mode = this.mode;
      SwipeRefreshLayout layout = this.swipeLayout;
      switch(mode) {
      case 0:
         layout.setAnimationProgress(time);
         return;
      case 1:
         layout.setAnimationProgress(1.0F - time);
         return;
      case 2:
         // Move the spinner towards its end position and shrink the progress arrow.
         int endTarget = layout.E - Math.abs(layout.D);
         int from = layout.C;
         // The offset moves linearly from C to the end target; for example, C 10, target 110 and
         // time 0.5 give 60. A's current top is subtracted so the call receives a difference.
         layout.setTargetOffsetTopAndBottom(from + (int)((float)(endTarget - from) * time) - layout.A.getTop());
         ProgressSpinnerDrawable progress = layout.G;
         float scale = 1.0F - time;
         SpinnerRing ring = progress.ring;
         if(scale != ring.scale) {
            ring.scale = scale;
         }

         progress.invalidateSelf();
         return;
      default:
         layout.k(time);
      }
   }
}
