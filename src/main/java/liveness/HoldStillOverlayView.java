/*
 * Draws a white oval over the rectangle given to setOvalRectF and pulses its opacity.
 * startHoldAnimation drives the paint's alpha from an animator and redraws on every frame.
 * stopHoldAnimation cancels the animator and resets alpha to 0, which onDraw treats as nothing to
 * draw.
 */
package liveness;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Hold-still animation inside the face oval: a light fill that fades in and out while the oval
 * is locked.
 */
public final class HoldStillOverlayView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF ovalRect;
    private ValueAnimator animator;

    public HoldStillOverlayView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setAlpha(0);
    }

    public void setOvalRectF(RectF oval) {
        // A copy is stored, so later changes to the caller's RectF do not move the oval.
        ovalRect = oval == null ? null : new RectF(oval);
        invalidate();
    }

    public void startHoldAnimation() {
        // Stopping first makes sure only one animator ever updates the paint.
        stopHoldAnimation();
        // Alpha rises from 0 to 96 over 700 ms and then falls back, repeating until stopped, so
        // one full pulse takes 1400 ms.
        animator = ValueAnimator.ofInt(0, 96);
        animator.setDuration(700);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(animation -> {
            paint.setAlpha((Integer) animation.getAnimatedValue());
            invalidate();
        });
        animator.start();
    }

    public void stopHoldAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        paint.setAlpha(0);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The alpha check skips drawing while the overlay is idle.
        if (ovalRect != null && paint.getAlpha() > 0) {
            canvas.drawOval(ovalRect, paint);
        }
    }
}
