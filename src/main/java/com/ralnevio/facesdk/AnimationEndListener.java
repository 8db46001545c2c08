/*
 * Forwards the end of any animation this listener is attached to into the capture activity's
 * onAnimationFinished, after the adapter's default end handling has run.
 */
package com.ralnevio.facesdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class AnimationEndListener extends AnimatorListenerAdapter {
    public final BaseCaptureActivity activity;

    public AnimationEndListener(BaseCaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        activity.onAnimationFinished();
    }
}
