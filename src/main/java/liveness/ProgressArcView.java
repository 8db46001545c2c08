/*
 * Draws the oval border as two arcs whose split point follows the progress value, and can pulse
 * the whole view with an endless scale animation. setOvalRectF, setBorderColor and setProgress
 * store what onDraw needs and invalidate, and onDraw draws nothing until an oval is set. The faint
 * remainder copies borderPaint on every draw, so a colour or width change affects both parts.
 */
package liveness;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import app.camera.DimenIds;

/**
 * Border of the face oval. The part of the border up to the progress, clockwise from the top,
 * is drawn solid and the rest faint. startEaseInOut pulses the border until clearAnimation.
 */
public final class ProgressArcView extends View {
    public RectF borderRect;
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Set once the pulse starts, so later startEaseInOut calls return early instead of stacking
     * animations.
     */
    public boolean easeInOutRunning;
    private final Paint restPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;

    public ProgressArcView(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(getResources().getDimension(DimenIds.borderWidthNormal));
    }

    /** A null oval hides the border. */
    public void setOvalRectF(RectF oval) {
        // Copies the oval so later changes to the caller's RectF do not move the border.
        borderRect = oval == null ? null : new RectF(oval);
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    /** Progress 0..1; a missing value (NaN) counts as 0. */
    public void setProgress(float progress) {
        // Clamps into range, e.g. 1.3 becomes 1 and -0.2 becomes 0.
        this.progress = Float.isNaN(progress) ? 0f : Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    public void startEaseInOut() {
        if (easeInOutRunning || borderRect == null) {
            return;
        }
        easeInOutRunning = true;
        // Scales from 1 to 1.04 around the oval's centre, so the border grows by 4% without
        // shifting; the pivot is fixed when the pulse starts and does not follow later ovals.
        ScaleAnimation pulse = new ScaleAnimation(1f, 1.04f, 1f, 1.04f,
                borderRect.centerX(), borderRect.centerY());
        pulse.setDuration(600);
        // REVERSE with INFINITE repeats makes it swell and shrink, 600 ms each way, until the
        // animation is cleared.
        pulse.setRepeatMode(Animation.REVERSE);
        pulse.setRepeatCount(Animation.INFINITE);
        pulse.setInterpolator(new AccelerateDecelerateInterpolator());
        startAnimation(pulse);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (borderRect == null) {
            return;
        }
        restPaint.set(borderPaint);
        // The remainder uses a third of the border's alpha, e.g. 255 becomes 85.
        restPaint.setAlpha(borderPaint.getAlpha() / 3);
        float sweep = 360f * progress;
        // -90 degrees is the top; with progress 0.25 the sweep is 90, so the faint arc starts at 0
        // degrees (the right) and runs 270 degrees on round to the top.
        canvas.drawArc(borderRect, -90f + sweep, 360f - sweep, false, restPaint);
        // At progress 0 only the faint full ring is drawn.
        if (sweep > 0) {
            canvas.drawArc(borderRect, -90f, sweep, false, borderPaint);
        }
    }
}
