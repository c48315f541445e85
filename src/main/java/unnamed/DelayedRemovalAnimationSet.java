/*
 * Keeps a removed child view drawn until its removal animation ends or until frames stop arriving,
 * then ends the parent's view transition for it. Each frame's getTransformation sets pendingCheck,
 * and run(), posted on the parent from the constructor, clears the flag and posts itself again. If
 * the animation has finished, or no frame came between two checks, run() ends the transition and
 * marks the set removed.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;

public final class DelayedRemovalAnimationSet extends AnimationSet implements Runnable {
    public final View child;
    public final ViewGroup parent;

    public boolean animationFinished;
    public boolean animationRemoved;
    public boolean pendingCheck = true;

    public DelayedRemovalAnimationSet(Animation animation, ViewGroup parent, View child) {
        super(false);
        this.parent = parent;
        this.child = child;
        addAnimation(animation);
        parent.post(this);
    }

    @Override
    public boolean getTransformation(long currentTime, Transformation t) {
        pendingCheck = true;

        if (animationFinished) {
            // Once finished, the set keeps reporting more frames until run() has removed the
            // child, so the view stays on screen until then.
            return !animationRemoved;
        }

        if (!super.getTransformation(currentTime, t)) {
            animationFinished = true;
            tr2.a(parent, this);
        }
        return true;
    }

    @Override
    public boolean getTransformation(long currentTime, Transformation t, float scale) {
        pendingCheck = true;

        if (animationFinished) {
            return !animationRemoved;
        }

        if (!super.getTransformation(currentTime, t, scale)) {
            animationFinished = true;
            tr2.a(parent, this);
        }
        return true;
    }

    @Override
    public void run() {
        // A false pendingCheck means no frame was drawn since the last check, so the child is
        // released even when the animation never finishes.
        if (animationFinished || !pendingCheck) {

            parent.endViewTransition(child);
            animationRemoved = true;
        } else {
            pendingCheck = false;
            parent.post(this);
        }
    }
}
