/*
 * Loops the overlay's drawable animation: each time it ends, it is restarted as long as the
 * overlay still has bounds, which serves as the active flag.
 */
package liveness;

import android.graphics.drawable.Drawable;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

/**
 * Starts the overlay's animation again each time its animated drawable ends, while the overlay
 * is active (setActive(false) clears its bounds before it stops the drawable).
 */
public final class OverlayAnimationCallback extends Animatable2Compat.AnimationCallback {
    private final DrawableOverlayView overlay;

    public OverlayAnimationCallback(DrawableOverlayView overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onAnimationEnd(Drawable drawable) {
        // Null bounds mean the overlay was deactivated, so the loop ends here instead of
        // restarting.
        if (overlay.bounds != null) {
            overlay.startAnimation();
        }
    }
}
