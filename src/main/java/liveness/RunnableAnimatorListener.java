/*
 * Runs the given Runnable each time the animation it listens to ends, after the adapter's own end
 * handling.
 */
package liveness;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class RunnableAnimatorListener extends AnimatorListenerAdapter {
    public final Runnable action;

    public RunnableAnimatorListener(Runnable action) {
        this.action = action;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        action.run();
    }
}
