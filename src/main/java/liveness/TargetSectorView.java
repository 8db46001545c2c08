/*
 * Draws the ring segment of the target sector together with the oval outline, and animates the
 * segment round the ring when the target changes. setOvalRectF widens sectorBounds past the base
 * box, setSectorNumber drives sectorStartAngle, and onDraw rebuilds the segment path from these on
 * every frame. The colour setters change only the paints and do not invalidate, so a new colour
 * shows on the next redraw.
 */
package liveness;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.DecelerateInterpolator;

/**
 * Draws a filled ring sector inside an outline oval. sectorStartAngle is where the sector starts and
 * sectorAngle is how far it sweeps, both in degrees.
 */
public final class TargetSectorView extends SectorView {
    public float sectorStartAngle;
    public Paint strokePaint;
    public Paint fillPaint;

    public TargetSectorView(Context context) {
        super(context);
        // Builds the paints again after the base constructor, and the stroke width comes from gap,
        // which the base constructor has already set.
        setupPaint();
    }

    @Override
    public final void setupPaint() {
        fillPaint = new Paint();
        fillPaint.setStrokeWidth(gap);
        // FILL_AND_STROKE with width gap spreads the segment half a gap beyond its path on each
        // side.
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setAntiAlias(true);

        strokePaint = new Paint();
        strokePaint.setStrokeWidth(gap);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // No oval means nothing to draw, and sectorBounds and innerBounds are null then too.
        if (ringBounds == null) {
            return;
        }

        // The path is rebuilt on every frame, since the start angle moves during the animation.
        sectorPath.reset();
        // The path goes forward along the outer arc, then back along the inner arc, so it closes
        // as a ring segment and not a pie slice.
        sectorPath.arcTo(sectorBounds, sectorStartAngle, sectorAngle);
        sectorPath.arcTo(innerBounds, sectorStartAngle + sectorAngle, -sectorAngle);
        canvas.drawPath(sectorPath, fillPaint);

        // The outline is drawn last, so it sits on top of the segment.
        canvas.drawOval(ringBounds, strokePaint);
    }

    public void setTargetSectorColor(int color) {
        fillPaint.setColor(color);
    }

    public void setOvalColor(int color) {
        strokePaint.setColor(color);
    }

    @Override
    public void setOvalRectF(RectF rectF) {
        super.setOvalRectF(rectF);

        if (ringBounds == null) {
            return;
        }

        // The sector box is the ring grown by strokeWidth on every side, so the filled sector
        // extends past the outline oval.
        sectorBounds = new RectF(
                ringBounds.left - strokeWidth,
                ringBounds.top - strokeWidth,
                ringBounds.right + strokeWidth,
                ringBounds.bottom + strokeWidth
        );
    }

    @Override
    public void setSectorNumber(int sector) {
        int oldSector = sectorNumber;
        super.setSectorNumber(sector);

        // -1 means no sector was set yet, so the start angle jumps straight to the target with no
        // animation.
        if (oldSector == -1) {
            // For example, with 8 sectors and a first target of 3, the start is -45 * 3 + 22.5 =
            // -112.5.
            sectorStartAngle = sectorAngle * -sector + sectorAngleStep;
            return;
        }

        // Animate from the previous sector's start angle to the new one.
        float sectorStart = sectorAngle * -oldSector + sectorAngleStep;
        // This is the angle still to travel. For example, with sectorAngle 30, step 15, old sector
        // 1 and new sector 3, the start is -15 and the delta is -60, ending at -75.
        float startFromOldSector = -sector * sectorAngle + sectorAngleStep - sectorStart;

        // 60 steps spread over 500 ms and slowing towards the end.
        ValueAnimator animator = ValueAnimator.ofInt(1, 60);
        animator.setDuration(500);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            int animatedValue = (int)animation.getAnimatedValue();
            // Values run from 1 to 60, so the first frame already moves 1/60 of the way and the
            // last frame lands exactly on the target.
            sectorStartAngle = sectorStart + startFromOldSector * animatedValue / 60f;
            // Each step redraws the segment at its new angle.
            invalidate();
        });
        animator.start();
    }
}
