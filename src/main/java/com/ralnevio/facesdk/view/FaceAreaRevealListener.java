/*
 * Chains the second leg of an oval resize that goes there and back. When the flag is set, the
 * first animation's end starts a second animation with the flag cleared. That second animation's
 * own listener then hands the end straight to the restore listener, so the callback fires once,
 * after both legs.
 */
package com.ralnevio.facesdk.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.RectF;

/**
 * Animates once back from startOval to endOval when animateBack is set, otherwise notifies the callback.
 */
public final class FaceAreaRevealListener extends AnimatorListenerAdapter {

    public final FaceAreaView faceView;
    public final boolean animateBack;
    public final RectF startOval;
    public final RectF endOval;
    public final FaceAreaRestoreListener callback;

    public FaceAreaRevealListener(FaceAreaView faceView, boolean animateBack, RectF startOval, RectF endOval, FaceAreaRestoreListener callback) {
        this.faceView = faceView;
        this.animateBack = animateBack;
        this.startOval = startOval;
        this.endOval = endOval;
        this.callback = callback;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

        if (animateBack) {
            // startOval is the first leg's new oval, so this leg returns toward the original size.
            faceView.animateBetween(startOval, endOval, false, callback);
        } else {
            callback.onAnimationEnd(animation);
        }
    }
}
