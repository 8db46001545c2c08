/*
 * Draws at most one arc on a transparent surface, redrawing immediately on every state change
 * through drawFrame, which clears the canvas and then draws. The held-sector mode (sector >= 0)
 * and the guide mode (running with sector -1) share the scale and rotation fields. start() runs a
 * 300 ms grow animator and hands ScaleAnimationListener this view, the current rotation and
 * rotation + 360. Each mode change calls cancelAnimator first so that an older animator cannot
 * keep writing those fields.
 */
package com.ralnevio.facesdk.view.animation;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.LinearInterpolator;

import app.camera.ColorIds;
import liveness.FaceRenderer;
import liveness.ScaleAnimationListener;

/**
 * Sector animation over the camera preview, sized to the face oval by the capture screen. start()
 * grows a guide sector and then turns it around the oval; showSector() holds one sector
 * (highlighted or not); stop() clears the surface. With the back camera used as front, the
 * sectors are mirrored like the face area's.
 */
public class AnimationSurfaceView extends SurfaceView implements SurfaceHolder.Callback, FaceRenderer {
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * This is 12 dp in pixels, so a density of 2 gives 24 px.
     */
    private final float strokeWidth;
    private int numSectors = 8;
    /**
     * A value of -1 means no sector is held, and drawFrame then draws only while the guide is
     * running.
     */
    private int sector = -1;
    private boolean highlight;
    private boolean running;
    private boolean mirrored;
    private float rotation;
    /**
     * This factor goes from 0 to 1 during the grow animation and applies only to the guide's
     * stroke.
     */
    private float scale = 1f;
    private ValueAnimator animator;

    public AnimationSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = 12 * getResources().getDisplayMetrics().density;
        normalPaint.setStyle(Paint.Style.STROKE);
        normalPaint.setColor(getResources().getColor(ColorIds.sectorActive));
        highlightPaint.set(normalPaint);
        highlightPaint.setColor(getResources().getColor(ColorIds.sectorTarget));
        // A transparent format lets the camera preview show through the cleared pixels.
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        getHolder().addCallback(this);
    }

    public void setNumSectors(int numSectors) {
        // Counts of zero or less are ignored, so 360f / numSectors in drawFrame stays finite.
        if (numSectors > 0) {
            this.numSectors = numSectors;
        }
        drawFrame();
    }

    public void setUseBackCameraAsFront(boolean backCameraAsFront) {
        mirrored = backCameraAsFront;
        drawFrame();
    }

    /** Sector index from 0, counter-clockwise from the right, like the sector ring. */
    public void showSector(int sector, boolean highlight) {
        cancelAnimator();
        // Clearing running makes a later animateRotation call return without starting a rotation.
        running = false;
        this.sector = sector;
        this.highlight = highlight;
        scale = 1f;
        drawFrame();
    }

    public void start() {
        // A repeated start() call leaves the running guide in place.
        if (running) {
            return;
        }
        cancelAnimator();
        running = true;
        sector = -1;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(300);
        animator.addUpdateListener(animation -> {
            scale = (Float) animation.getAnimatedValue();
            drawFrame();
        });
        // The guide turns one full circle, starting from wherever it last stopped.
        animator.addListener(new ScaleAnimationListener(this, rotation, rotation + 360f, true));
        animator.start();
    }

    public void stop() {
        cancelAnimator();
        running = false;
        sector = -1;
        drawFrame();
    }

    @Override
    public void animateRotation(float start, float end, boolean looped) {
        if (!running) {
            return;
        }
        animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(2000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(looped ? ValueAnimator.INFINITE : 0);
        animator.addUpdateListener(animation -> {
            // The modulo keeps the angle within one turn, so 450 becomes 90.
            rotation = (Float) animation.getAnimatedValue() % 360f;
            drawFrame();
        });
        animator.start();
    }

    private void cancelAnimator() {
        ValueAnimator current = animator;
        animator = null;
        if (current != null) {
            // Listeners are removed before cancel() so the cancel and end callbacks cannot start a
            // follow-up animation.
            current.removeAllListeners();
            current.cancel();
        }
    }

    private void drawFrame() {
        SurfaceHolder holder = getHolder();
        // Without a valid surface the new state is kept and drawn later by surfaceCreated.
        if (holder.getSurface() == null || !holder.getSurface().isValid()) {
            return;
        }
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            // The buffer can still hold old pixels, so every frame starts by clearing it.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            float angle = 360f / numSectors;
            float inset = strokeWidth / 2f;
            // The half-stroke inset keeps the whole stroke inside the view.
            RectF oval = new RectF(inset, inset, getWidth() - inset, getHeight() - inset);
            if (sector >= 0 || running) {
                Paint paint = sector >= 0 && !highlight ? normalPaint : highlightPaint;
                paint.setStrokeWidth(sector >= 0 ? strokeWidth : strokeWidth * scale);
                // Canvas angles grow clockwise, so the negative sign steps counter-clockwise: with
                // 8 sectors, sector 2 is centred at -90, the top.
                float centre = sector >= 0 ? -angle * sector : rotation;
                if (mirrored) {
                    // This mirrors across the vertical axis: 0 (right) becomes 180 (left), and -90
                    // becomes 270, still the top.
                    centre = 180f - centre;
                }
                // The arc starts half a sector before the centre, so a centre of -90 with 8
                // sectors sweeps 45 degrees from -112.5.
                canvas.drawArc(oval, centre - angle / 2f, angle, false, paint);
            }
        } finally {
            // Unlocking in finally posts the canvas even if drawing throws.
            holder.unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        drawFrame();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        drawFrame();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        cancelAnimator();
        // Resetting running lets start() begin again once a new surface exists.
        running = false;
    }
}
