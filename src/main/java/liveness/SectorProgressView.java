/*
 * Draws one sector of a segmented ring as a band from innerBounds out to sectorBounds, which is
 * innerBounds widened by strokeWidth times progress. setProgress animates that widening over 100
 * ms. setState fades the view in or out and chooses the target or inactive color. State 1 hides
 * the sector and state 0 shows it.
 */
package liveness;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.DecelerateInterpolator;

import com.ralnevio.facesdk.FaceSdk;

import app.camera.ColorIds;

public final class SectorProgressView extends SectorView {
    public Paint paint;
    public float progress;
    /**
     * Starts at 1, the hidden state that onDraw skips.
     */
    public int state = 1;
    /**
     * Decides whether setState and setColor paint with targetColor or with the inactive color.
     */
    public boolean target;
    public int targetColor;

    public SectorProgressView(Context context) {
        super(context);
    }

    @Override
    public final void setupPaint() {
        paint = new Paint();
        paint.setColor(getResources().getColor(ColorIds.inactiveSector));
        paint.setStrokeWidth(gap);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
    }

    // Widens the sector bounds step by step from the previous progress.
    public final void onProgressAnimationUpdate(float prevProgress, float diff, ValueAnimator animator) {
        // The animated value runs 1 to 60, so the last frame gives offset strokeWidth *
        // (prevProgress + diff), the offset setState uses. For example, strokeWidth 20,
        // prevProgress 0.5 and diff 0.25 give 15.
        float offset = strokeWidth * (diff * ((Integer) animator.getAnimatedValue()).intValue() / 60.0f + prevProgress);
        // A new RectF is made on each frame, so onDraw's equals check sees the change and the band
        // is redrawn.
        sectorBounds = new RectF(innerBounds.left - offset, innerBounds.top - offset, innerBounds.right + offset, innerBounds.bottom + offset);
        invalidate();
    }

    /**
     * Only states 0 and 1 act. Any other value is stored, cancels the running view animation and
     * returns, and onDraw still draws such a state.
     */
    public final void setState(int state, boolean isTarget) {
        target = isTarget;
        FaceSdk.getInstance().logger.debug("Set state: " + state + " is target: " + isTarget + " sector: " + sectorNumber);
        this.state = state;
        clearAnimation();
        if (state != 0) {
            if (state == 1) {
                // Fades out over 250 ms. The paint is reset to inactive only after layout has set
                // innerBounds.
                animate().alpha(0.0f).setDuration(250);
                if (innerBounds != null) {
                    paint.setColor(getResources().getColor(ColorIds.inactiveSector));
                    return;
                }
                return;
            }
            return;
        }
        // Fades in over 500 ms and moves sectorBounds straight to the current progress without
        // animating. For example, strokeWidth 20 and progress 0.5 give a 10-pixel outward offset.
        animate().alpha(1.0f).setDuration(500);
        if (innerBounds == null) {
            return;
        }
        paint.setColor(isTarget ? targetColor : getResources().getColor(ColorIds.inactiveSector));
        float offset = strokeWidth * progress;
        sectorBounds = new RectF(innerBounds.left - offset, innerBounds.top - offset, innerBounds.right + offset, innerBounds.bottom + offset);
    }

    public final void reset() {
        FaceSdk.getInstance().logger.debug("Reset sector view");
        paint.setColor(getResources().getColor(ColorIds.inactiveSector));
        setAlpha(0.0f);
        // Animates the band back from the old progress to zero while the view is already
        // transparent. The state then returns to hidden.
        setProgress(0.0f);
        state = 1;
    }

    /**
     * The progress field changes at once, and the drawn bounds catch up through an animator.
     * Before innerBounds exists only the value is stored; a later setState(0) uses it.
     */
    public void setProgress(float progress) {
        FaceSdk.getInstance().logger.debug("Progress in view: " + progress + " prev progress: " + this.progress + " sector: " + sectorNumber + " alpha: " + getAlpha());
        float prevProgress;
        prevProgress = this.progress;
        this.progress = progress;
        if (innerBounds == null) {
            return;
        }
        final float diff = progress - prevProgress;
        // The animator counts 1 to 60 over 100 ms with deceleration. The 60 matches the divisor in
        // onProgressAnimationUpdate, so the last frame lands exactly on the new progress.
        final ValueAnimator animator = ValueAnimator.ofInt(1, 60);
        animator.setDuration(100);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> onProgressAnimationUpdate(prevProgress, diff, animation));
        animator.start();
    }

    /**
     * Stores the color for later setState calls but paints with it now only if this sector is the
     * target.
     */
    public void setColor(int color) {
        targetColor = color;
        int paintColor = getResources().getColor(ColorIds.inactiveSector);
        if (target) {
            paintColor = color;
        }
        paint.setColor(paintColor);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing while hidden (state 1), before innerBounds exists, or when sectorBounds
        // equals innerBounds, as at zero progress, where the band has no width.
        if (innerBounds != null && !innerBounds.equals(sectorBounds) && state != 1) {
            sectorPath.reset();
            // Sector n starts at -sectorAngle*n + sectorAngleStep degrees. For example, angle 30,
            // step 10 and n 2 give -50, sweeping to -20. The path then returns along the inner arc
            // to close the band.
            float firstAngle = -sectorAngle * sectorNumber + sectorAngleStep;
            sectorPath.arcTo(sectorBounds, firstAngle, sectorAngle);
            sectorPath.arcTo(innerBounds, firstAngle + sectorAngle, -sectorAngle);
            canvas.drawPath(sectorPath, paint);
        }
    }
}
