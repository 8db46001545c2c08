/*
 * When the animation it listens to ends, this listener starts the renderer's rotation animation
 * with the stored start value, end value and loop flag, chaining one animation after the other.
 */
package liveness;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class ScaleAnimationListener extends AnimatorListenerAdapter {
    public final FaceRenderer renderer;
    public final float startValue;
    public final float endValue;
    public final boolean isLooped;

    public ScaleAnimationListener(FaceRenderer faceRenderer, float startValue, float endValue, boolean looped) {
        this.renderer = faceRenderer;
        this.startValue = startValue;
        this.endValue = endValue;
        this.isLooped = looped;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        renderer.animateRotation(startValue, endValue, isLooped);
    }
}
