/*
 * Supplies a progress overlay's three drawables, an animated vector one plus a static and a final
 * one loaded by resource id, and fades the whole view in when its animation starts. startAnimation
 * runs only the view fade, while restartAnimation starts the animated drawable itself.
 */
package liveness;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.animation.DecelerateInterpolator;

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import compat.DrawableLoader;
import app.camera.DrawableIds;

public final class AnimatedProgressView extends DrawableOverlayView {
    public ValueAnimator actionFadeOutAnimator;

    public AnimatedProgressView(Context context) {
        super(context);
    }

    @Override
    public final AnimatedVectorDrawableCompat createAnimatedDrawable(final Context context) {
        return AnimatedVectorDrawableCompat.create(context, DrawableIds.animatedProgress);
    }

    @Override
    public final Drawable createStaticDrawable() {
        return DrawableLoader.getDrawable(getContext(), DrawableIds.staticProgress);
    }

    @Override
    public final Drawable createFinalDrawable() {
        return DrawableLoader.getDrawable(getContext(), DrawableIds.finalProgress);
    }

    @Override
    public final void startAnimation() {
        startFadeAnimation();
    }

    @Override
    public final void restartAnimation() {
        animatedDrawable.start();
    }

    public final void startFadeAnimation() {
        // Cancels a running fade first, so two animators never write alpha at the same time and a
        // repeated start begins again from the lowest step.
        if (actionFadeOutAnimator != null) {
            actionFadeOutAnimator.cancel();
            actionFadeOutAnimator = null;
        }
        // Runs from 1 to 30 over 250 ms and maps each step to value*200/30 of 255 (alpha 0..1).
        // For example, 1 gives 6, 15 gives 100 and 30 gives 200.
        actionFadeOutAnimator = ValueAnimator.ofInt(1, 30);
        actionFadeOutAnimator.setDuration(250L);
        // Decelerating, so most of the rise in alpha happens early and the last steps come slowly.
        actionFadeOutAnimator.setInterpolator(new DecelerateInterpolator());
        actionFadeOutAnimator.addUpdateListener(animation -> {
            // Multiplies before dividing because integer division first would give 0 for every
            // value below 30; the view's alpha ends at 200/255, about 0.78.
            int alpha = (Integer) animation.getAnimatedValue() * 200;
            alpha = alpha / 30;
            setAlpha(alpha / 255f);
            // Requests a redraw so each new alpha step shows.
            invalidate();
        });
        actionFadeOutAnimator.addListener(new EmptyAnimatorListener());
        actionFadeOutAnimator.start();
    }
}
