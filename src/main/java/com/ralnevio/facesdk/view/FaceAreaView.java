/*
 * Draws the face-capture overlay over a camera preview: a dimmed background with an oval hole, a
 * border arc, sector progress views and a target sector, plus move-hint, helper and hold-still
 * layers built in initViews. initOvalAreas sets ovalRect and referenceOvalRect, and several
 * methods return early while these are null. setStage switches between two modes. The normal
 * border plays a reveal animation; sector mode resizes the oval to the reference and back before
 * the restore listener shows the sectors. The frozen flag, set by lockOval, stops move and helper
 * overlays from starting while one is showing. The hide methods or the move animation's end
 * listener release it.
 */
package com.ralnevio.facesdk.view;

import app.options.ThemeStyle;
import app.face.ScreenStyleId;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

import com.ralnevio.facesdk.AnimationEndListener;
import com.ralnevio.facesdk.FaceSdk;

import app.camera.AttrIds;
import app.camera.DimenIds;
import app.camera.StyleableIds;

import liveness.AnimatedIconView;
import liveness.AnimatedProgressView;
import liveness.DrawableOverlayView;
import liveness.FeedbackMessage;
import liveness.HoldStillOverlayView;
import liveness.OvalOverlayView;
import liveness.PointPair;
import liveness.ProcessingStage;
import liveness.ProgressArcView;
import liveness.SectorProgressView;
import liveness.TargetSectorView;

public final class FaceAreaView extends FrameLayout {

    /**
     * One view per sector, filled by setNumSectors. It is package-visible so the restore listener
     * can show the sectors.
     */
    final ArrayList<SectorProgressView> sectorViews = new ArrayList<>();
    /**
     * Preview-to-view scale and preview frame size, saved by initOvalAreas. startMoveAnimation
     * uses them to map a face rect the same way ovalToRect does.
     */
    private float scaleX;
    private float scaleY;
    private int previewWidth;
    private int previewHeight;
    /**
     * Mirrors sector numbering and forces the light overlay colour. It must be set before
     * setNumSectors and setTargetSector, which fix the mapping into each view.
     */
    private boolean backCameraAsFront;
    /**
     * Current oval in view coordinates, taken from the second oval area. It stays null until
     * initOvalAreas gets a valid list.
     */
    RectF ovalRect;
    /**
     * Reference oval, taken from the first oval area. Sector mode resizes to it and move hints
     * animate toward it.
     */
    private RectF referenceOvalRect;
    /**
     * Set by lockOval and cleared by unlockOval. While it is true, showOvalView and
     * startMoveAnimation do nothing.
     */
    boolean frozen;
    private boolean faceHoldStill;
    private boolean backgroundOverlayTransparent;
    private OvalOverlayView backgroundView;
    private ProgressArcView faceBorderView;
    TargetSectorView targetSectorView;
    private int sectorActiveColor;
    private int strokeActiveColor;
    private int strokeNormalColor;
    /**
     * In the near stage, setFaceHoldStill ignores calls. resetView sets the stage back to normal.
     */
    private ProcessingStage processingStage = ProcessingStage.eFL_ProcessingStage_Normal;
    /**
     * Last sector passed to setCurrSector. -1 matches no valid sector, so the first valid call
     * always applies.
     */
    private int currentSector = -1;
    AnimatedIconView moveHintView;
    private AnimatedProgressView helperView;
    private HoldStillOverlayView holdView;
    private boolean alternateOverlay;
    private int overlayDarkColor;
    private int overlayLightColor;
    public FaceAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadStyleAttributes(context);
        initViews();
    }

    /**
     * Maps a zero-based sector index to a sector number.
     * The order is mirrored when the back camera is used as front.
     *
     * @param sector sector index to be mapped
     * @return mirrored number when the back camera is used as front, direct otherwise
     */
    private int mapSector(int sector) {
        // An index outside 0 to 7 throws ArrayIndexOutOfBoundsException. Example: index 0 gives 5
        // when mirrored and 1 otherwise.
        return backCameraAsFront
            ? new int[] {5, 4, 3, 2, 1, 8, 7, 6}[sector]
            : new int[] {1, 2, 3, 4, 5, 6, 7, 8}[sector];
    }

    private void loadStyleAttributes(Context context) {
        // Values come from the given style resource, not from the attrs passed to the constructor.
        // The literal colours below are used when the style leaves a colour unset.
        TypedArray a = context.getTheme().obtainStyledAttributes(StyleableIds.defaultTheme, AttrIds.faceAreaView);

        try {
            overlayDarkColor = a.getColor(AttrIds.overlayDarkColor, Color.parseColor("#A6000000"));
            overlayLightColor = a.getColor(AttrIds.overlayLightColor, Color.parseColor("#F0FFFFFF"));
        } finally {
            a.recycle();
        }
    }

    /**
     * Builds a rect spanning center ± axis in x and y, so axis acts as the half-size and
     * center as the centre. The result is scaled and then centred in the view. Example: axis
     * (50,70), center (200,300), scale 1, dx = dy = 0 gives (150,230,250,370).
     */
    public static RectF ovalToRect(FaceAreaView faceAreaView, PointPair oval, float scaleX, float scaleY,
                                   int w, int h) {

        // A null view yields an empty rect at the origin rather than null, so callers need no null
        // check.
        if (faceAreaView == null) {
            return new RectF(0, 0, 0, 0);
        }

        // These offsets centre the w x h preview frame in the view. They depend on the view's size
        // at call time and go negative when the view is smaller than the frame.
        float dx = (faceAreaView.getWidth() - w) / 2f;
        float dy = (faceAreaView.getHeight() - h) / 2f;

        int halfWidth = oval.axis.x;
        int centerX = oval.center.x;
        int halfHeight = oval.axis.y;
        int centerY = oval.center.y;

        return new RectF(
                (centerX - halfWidth) * scaleX + dx,
                (centerY - halfHeight) * scaleY + dy,
                (centerX + halfWidth) * scaleX + dx,
                (centerY + halfHeight) * scaleY + dy
        );
    }

    private void onRevealFrame(float targetHeight, RectF targetOval, ValueAnimator animation) {
        // The animated value runs from 1 to 60, so the height grows from a sixtieth of the target
        // height to the full height. Example: target 300 at value 30 gives 150.
        float currentHeight = (int) animation.getAnimatedValue() * targetHeight / 60F;

        float halfCurrentHeight = currentHeight / 2f;

        // This is a square around the target centre, so the revealed hole is a circle of that
        // diameter, not an oval with the target's aspect ratio.
        RectF animatedOvalRect = new RectF(targetOval.centerX() - halfCurrentHeight, targetOval.centerY() - halfCurrentHeight,
                targetOval.centerX() + halfCurrentHeight, targetOval.centerY() + halfCurrentHeight);

        backgroundView.bounds = animatedOvalRect;
        backgroundView.path.reset();
        backgroundView.path.addOval(animatedOvalRect, Path.Direction.CW);
        // The inverse even-odd fill makes the overlay paint everything outside the oval, leaving
        // the oval as a hole.
        backgroundView.path.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        faceBorderView.setOvalRectF(animatedOvalRect);

        invalidate();
    }

    private void startOvalAnimation(final RectF targetOval) {
        if (targetOval == null) {
            return;
        }

        // Captured once so that every frame scales from the same target height.
        float targetHeight = targetOval.height();

        // Integer steps from 1 to 60 over 250 ms, decelerating; the frame handlers divide by 60 to
        // get progress.
        ValueAnimator animation = ValueAnimator.ofInt(1, 60);
        animation.setDuration(250);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.addUpdateListener(animation1 -> FaceAreaView.this.onRevealFrame(targetHeight, targetOval, animation1));
        animation.start();
    }

    private void onResizeFrame(RectF targetOval, float difference, ValueAnimator animation) {
        // The height moves linearly from one step past the old height to the new one. Example: old
        // 300 and new 360 give 301 at value 1, 330 at value 30 and 360 at value 60. targetOval is
        // the old oval, so the shape stays centred on it.
        float currentHeight = targetOval.height() + difference * (int) animation.getAnimatedValue() / 60F;

        float halfCurrentHeight = currentHeight / 2f;

        RectF animatedOvalRect = new RectF(targetOval.centerX() - halfCurrentHeight, targetOval.centerY() - halfCurrentHeight,
                targetOval.centerX() + halfCurrentHeight, targetOval.centerY() + halfCurrentHeight);

        backgroundView.bounds = animatedOvalRect;
        backgroundView.path.reset();
        backgroundView.path.addOval(animatedOvalRect, Path.Direction.CW);
        backgroundView.path.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        // Unlike the reveal, the resize also moves the target sector so it follows the hole in
        // sector mode.
        targetSectorView.setOvalRectF(animatedOvalRect);
        faceBorderView.setOvalRectF(animatedOvalRect);

        invalidate();
    }

    final void animateBetween(final RectF oldOval, final RectF newOval, boolean runReverse, FaceAreaRestoreListener callback) {
        // If either oval is null, nothing animates and the callback never runs, so the sector
        // views are not restored.
        if (oldOval != null && newOval != null) {
            // The difference is signed, so a negative value shrinks the oval.
            final float difference = newOval.height() - oldOval.height();

            ValueAnimator animation = ValueAnimator.ofInt(1, 60);
            animation.setDuration(250);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.addUpdateListener(animation1 -> FaceAreaView.this.onResizeFrame(oldOval, difference, animation1));
            // On end the listener animates back from newOval to oldOval when runReverse is set
            animation.addListener(new FaceAreaRevealListener(this, runReverse, newOval, oldOval, callback));

            animation.start();
        }
    }

    public final void showMoveHint() {
        showOvalView(moveHintView, 3.0f);
    }

    public final void showHelperView() {
        showOvalView(helperView, 2.0f);
    }

    /**
     * Shows an overlay as a square centred on the oval and locks the oval. A second show then does
     * nothing until a hide method or the move animation's end listener unlocks it.
     */
    private void showOvalView(DrawableOverlayView view, float sizeFactor) {
        if (frozen || ovalRect == null) {
            return;
        }

        lockOval();

        // The half-side is the oval height divided by the factor. Example: height 300 gives a 200
        // px square for the move hint (factor 3) and a 300 px square for the helper (factor 2).
        float halfHeight = ovalRect.height() / sizeFactor;

        RectF rectF = new RectF(
                ovalRect.centerX() - halfHeight, ovalRect.centerY() - halfHeight,
                ovalRect.centerX() + halfHeight, ovalRect.centerY() + halfHeight);

        view.setOvalRectF(rectF);
        view.setActive(true, rectF);

        view.setVisibility(VISIBLE);

        view.invalidate();
    }

    /**
     * Unlocks even when the lock came from the helper or a move animation, because one flag serves
     * them all.
     */
    public final void hideMoveHint() {
        moveHintView.setActive(false, null);

        moveHintView.setVisibility(GONE);

        unlockOval();
    }

    public final void hideHelperView() {
        helperView.setActive(false, null);

        helperView.setVisibility(GONE);

        unlockOval();
    }

    private void onMoveFrame(FeedbackMessage feedbackMessage, RectF start, int width, int height, float scaleFactor, int x1, int y1, ValueAnimator animation) {
        // Progress runs from 1/60 to 1 as the animated value goes from 1 to 60.
        float animationProgress = (int) animation.getAnimatedValue() / 60F;

        // Fit mode slides a rect of the reference size from the face's position to the reference
        // oval's top-left corner. Other messages scale the hint around the reference centre.
        if (feedbackMessage == FeedbackMessage.eFL_Message_FitFaceIntoOval) {
            // start is the mirrored face rect from startMoveAnimation; it is non-null only in this
            // branch.
            int x = (int) (start.left + (referenceOvalRect.left - start.left) * animationProgress);
            int y = (int) (start.top + (referenceOvalRect.top - start.top) * animationProgress);

            moveHintView.setOvalRectF(new RectF(x, y, x + width, y + height));
        } else {
            float endScaleFactor = 1f;

            // Interpolates from scaleFactor to 1. Example: factor 0.5 at progress 0.5 gives 0.75,
            // so a hint 200 px wide becomes 150 px wide.
            float currentScale = (endScaleFactor - scaleFactor) * animationProgress + scaleFactor;

            float halfWidth = width / 2f;
            float halfHeight = height / 2f;

            moveHintView.setOvalRectF(new RectF(
                    x1 - halfWidth * currentScale, y1 - halfHeight * currentScale,
                    x1 + halfWidth * currentScale, y1 + halfHeight * currentScale
            ));
        }

        moveHintView.invalidate();
    }

    /**
     * Returns false without animating when the oval is locked or before initOvalAreas. Otherwise
     * it locks the oval and runs a 1200 ms hint animation, whose end listener unlocks, hides the
     * hint and calls callback.
     */
    public final boolean startMoveAnimation(RectF currentFace,
                                            FeedbackMessage feedbackMessage,
                                            AnimationEndListener callback) {
        if (frozen || referenceOvalRect == null) {
            return false;
        }

        lockOval();

        RectF endRect = null;

        // Only fit mode reads currentFace; for other messages endRect stays null.
        if (feedbackMessage == FeedbackMessage.eFL_Message_FitFaceIntoOval) {
            Point ovalSize = new Point();
            ovalSize.x = (int) currentFace.width() / 2;
            ovalSize.y = (int) currentFace.height() / 2;

            Point ovalCenter = new Point();
            ovalCenter.x = (int) currentFace.centerX();
            ovalCenter.y = (int) currentFace.centerY();

            // Centres the previewWidth x previewHeight frame in the view, the same offset ovalToRect
            // uses.
            float dx = (getWidth() - previewWidth) / 2f;
            float dy = (getHeight() - previewHeight) / 2f;

            endRect = new RectF(
                    (ovalCenter.x - ovalSize.x) * scaleX + dx,
                    (ovalCenter.y - ovalSize.y) * scaleY + dy,
                    (ovalCenter.x + ovalSize.x) * scaleX + dx,
                    (ovalCenter.y + ovalSize.y) * scaleY + dy);

            // Mirrors the rect across the view width. Example: width 1000 and edges 100..300
            // become 700..900.
            float left = endRect.left;
            endRect.left = getWidth() - endRect.right;
            endRect.right = getWidth() - left;

            // With the back camera used as front, each edge is then reflected about the matching
            // edge of the reference oval. Example: reference left 300 and left 250 give 350.
            if(backCameraAsFront) {
                endRect = new RectF(referenceOvalRect.left * 2f - endRect.left, endRect.top, referenceOvalRect.right * 2f - endRect.right, endRect.bottom);
            }
        }

        // Sizes are whole pixels, and the centre uses integer half-width and half-height.
        int width = (int) (referenceOvalRect.right - referenceOvalRect.left);
        int height = (int) (referenceOvalRect.bottom - referenceOvalRect.top);
        int centerX = (int) (referenceOvalRect.left + width / 2);
        int centerY = (int) (referenceOvalRect.top + height / 2);

        // Move away starts the hint at 1.6x and shrinks it to the reference size; other messages
        // start at half size and grow.
        float scaleFactor = feedbackMessage == FeedbackMessage.eFL_Message_MoveAway ? 1.6f : .5f;

        moveHintView.setVisibility(VISIBLE);

        // The lambda needs an effectively final copy of endRect.
        RectF finalEndRect = endRect;
        ValueAnimator animation = ValueAnimator.ofInt(1, 60);
        animation.setDuration(1200);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.addUpdateListener(animation1 -> onMoveFrame(feedbackMessage, finalEndRect, width, height, scaleFactor, centerX, centerY, animation1));
        animation.addListener(new FaceAreaHideListener(this, callback));

        animation.start();
        return true;
    }

    public void setBackgroundOverlayTransparent(boolean backgroundOverlayTransparent) {
        this.backgroundOverlayTransparent = backgroundOverlayTransparent;
    }

    public void setCurrSector(int sector) {
        // Accepts only 0 to 7, the range mapSector handles, and ignores a repeat of the current
        // sector.
        if (sector < 0 || sector > 7 || currentSector == sector) {
            return;
        }

        currentSector = sector;

        for (SectorProgressView sectorView : sectorViews) {
            // The view whose number equals the mapped sector gets state 0 and all others get state
            // 1. Every view receives the same isTarget flag.
            int mappedSector = mapSector(sector);
            boolean isTarget = mappedSector == targetSectorView.getSectorNumber();

            if (sectorView.getSectorNumber() == mappedSector) {
                sectorView.setState(0, isTarget);
            } else {
                sectorView.setState(1, isTarget);
            }

            sectorView.invalidate();
        }
    }

    public void setFaceHoldStill(boolean faceHoldStill) {
        // In the near stage, the hold flag and border stay exactly as they were.
        if (processingStage == ProcessingStage.eFL_ProcessingStage_Near) {
            //We don't animate near stage
            return;
        }
        this.faceHoldStill = faceHoldStill;
        faceBorderView.setBorderColor(faceHoldStill ? strokeActiveColor : strokeNormalColor);

        // Dimension resources resolve to pixel widths.
        float borderWidth = getResources().getDimension(faceHoldStill ? DimenIds.borderWidthActive : DimenIds.borderWidthNormal);
        if (ovalRect != null) {
            float halfBorderWidth = borderWidth / 2f;
            // Grows the border rect by half the stroke on each side. Example: a stroke of 8
            // extends each edge by 4 px.
            faceBorderView.borderRect = new RectF(ovalRect.left - halfBorderWidth, ovalRect.top - halfBorderWidth,
                    ovalRect.right + halfBorderWidth, ovalRect.bottom + halfBorderWidth);
        }
        faceBorderView.borderPaint.setStrokeWidth(borderWidth);
        faceBorderView.invalidate();
    }

    public void setLightState(boolean isLight) {
        int color;
        // With the back camera used as front, the literal light colour always wins, ignoring
        // isLight and the theme.
        if (backCameraAsFront) {
            color = Color.parseColor("#F0FFFFFF");
        } else {
            if(this.alternateOverlay) {
                color = isLight ? Color.parseColor("#F0FFFFFF") : Color.parseColor("#A6000000");
            } else {
                color = isLight ? overlayLightColor : overlayDarkColor;
            }
        }
        backgroundView.strokePaint.setColor(color);
        // setColor also takes its alpha from the colour. The alpha is forced opaque unless the
        // overlay is meant to be transparent, in which case the colour's own alpha stays.
        if (!backgroundOverlayTransparent) {
            backgroundView.strokePaint.setAlpha(255);
        }
        backgroundView.invalidate();
    }

    public void setNumSectors(int numSectors) {
        // Removes the previous sector layout by its tag, so repeated calls replace the sectors
        // instead of stacking them.
        removeView(findViewWithTag("SectorsConstraintLayout"));
        sectorViews.clear();

        ConstraintLayout layout = new ConstraintLayout(getContext());
        layout.setTag("SectorsConstraintLayout");
        layout.setLayoutParams(new ConstraintLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        FrameLayout.LayoutParams layoutParams;

        for (int i = 0; i < numSectors; ++i) {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

            SectorProgressView sectorProgress = new SectorProgressView(getContext());
            sectorProgress.setNumSectors(numSectors);
            // Numbers come from mapSector using the camera flag at this moment. More than 8
            // sectors throws, and a later flag change does not renumber them.
            sectorProgress.setSectorNumber(mapSector(i));
            sectorProgress.setLayoutParams(layoutParams);
            sectorProgress.setColor(sectorActiveColor);

            layout.addView(sectorProgress);
            // New sectors start fully transparent.
            sectorProgress.setAlpha(.0f);

            sectorViews.add(sectorProgress);
        }

        addView(layout);

        invalidate();
    }

    public void setProgress(float progressRatio) {
        faceBorderView.setProgress(progressRatio);

        for (SectorProgressView sectorView : sectorViews) {
            sectorView.setProgress(progressRatio);
        }
    }

    public void setRotation(int quarterTurns) {
    }

    public void setStage(ProcessingStage stage) {
        // The stage is stored before stopEaseAnimation runs below, so a switch to the near stage
        // leaves the hold-still border unchanged.
        processingStage = stage;

        if (stage == ProcessingStage.eFL_ProcessingStage_Normal) {
            faceBorderView.setOvalRectF(ovalRect);
            faceBorderView.setVisibility(VISIBLE);

            for (SectorProgressView sectorView : sectorViews) {
                sectorView.setVisibility(INVISIBLE);
                sectorView.setOvalRectF(null);
            }

            targetSectorView.setOvalRectF(null);
            targetSectorView.setVisibility(INVISIBLE);

            // Reveals the hole growing from a point to the current oval.
            startOvalAnimation(ovalRect);
            invalidate();
        } else {
            stopEaseAnimation();
            faceBorderView.setOvalRectF(null);
            faceBorderView.setVisibility(INVISIBLE);

            targetSectorView.setVisibility(VISIBLE);

            // Resizes from the current oval to the reference and back again; the restore listener
            // then shows the sectors on the current oval.
            animateBetween(ovalRect, referenceOvalRect, true, new FaceAreaRestoreListener(this));
        }
    }

    public void setTargetSector(int sector) {
        // Mapped the same way as setCurrSector, so target and current sector numbers can be
        // compared; every sector view is then reset.
        targetSectorView.setSectorNumber(mapSector(sector));
        targetSectorView.invalidate();

        for (SectorProgressView sectorView : sectorViews) {
            sectorView.reset();
            sectorView.invalidate();
        }
    }

    public void setUseBackCameraAsFront(boolean backCameraAsFront) {
        this.backCameraAsFront = backCameraAsFront;
        // Only enabling changes the colour. Disabling leaves the overlay as it is until
        // setLightState runs.
        if (this.backCameraAsFront) {
            backgroundView.strokePaint.setColor(Color.parseColor("#F0FFFFFF"));
            if (!backgroundOverlayTransparent) {
                backgroundView.strokePaint.setAlpha(255);
            }
            backgroundView.invalidate();
        }
    }

    public final void setTargetNumSectors(int numSectors) {
        targetSectorView.setNumSectors(numSectors);
    }

    public final void holdFaceStill() {
        setFaceHoldStill(true);

        // The active border is set before the ease animation starts; stopEaseAnimation undoes
        // both.
        faceBorderView.startEaseInOut();
    }


    /**
     * While the oval is locked, the move and helper animations are not started.
     */
    public final void lockOval() {
        // Idempotent, so a second lock does not restart the hold animation.
        if (frozen) {
            return;
        }

        frozen = true;

        // Takes the oval at lock time, which is null before initOvalAreas.
        holdView.setOvalRectF(getOvalRectF());
        holdView.startHoldAnimation();
    }

    public final void stopEaseAnimation() {
        // Resets the border even when no ease animation is running.
        setFaceHoldStill(false);

        if (!faceBorderView.easeInOutRunning) {
            return;
        }

        faceBorderView.easeInOutRunning = false;
        FaceSdk.getInstance().logger.debug("stopEaseInOutAnimation");
        faceBorderView.clearAnimation();
    }

    public final void unlockOval() {
        // Idempotent, matching lockOval.
        if (!frozen) {
            return;
        }

        frozen = false;
        holdView.stopHoldAnimation();
    }

    public final void initOvalAreas(ArrayList<PointPair> ovalAreas, float scaleX, float scaleY, int w, int h) {
        // Scale and frame size are stored even when the list is rejected; in that case the
        // previous ovals stay.
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.previewWidth = w;
        this.previewHeight = h;
        // Requires exactly two areas: index 0 is the reference oval and index 1 is the current
        // one.
        if (ovalAreas == null || ovalAreas.size() != 2) {
            FaceSdk.getInstance().logger.warn("Cannot init face area for empty oval area list");
            return;
        }
        referenceOvalRect = ovalToRect(this, ovalAreas.get(0), scaleX, scaleY, w, h);
        ovalRect = ovalToRect(this, ovalAreas.get(1), scaleX, scaleY, w, h);
    }
    public RectF getOvalRectF() {
        return ovalRect;
    }

    @Override
    public final void invalidate() {
        // Also invalidates the background, border, target and sector children, so one call
        // repaints those layers.
        super.invalidate();

        backgroundView.invalidate();
        faceBorderView.invalidate();
        targetSectorView.invalidate();

        for (SectorProgressView sectorView : sectorViews) {
            sectorView.invalidate();
        }
    }

    public int getOverlayColor() {
        return backgroundView.strokePaint.getColor();
    }

    /**
     * Does not unlock the oval or change the move-hint and helper views.
     */
    public final void resetView() {
        backgroundView.bounds = null;
        backgroundView.path.reset();
        faceBorderView.setOvalRectF(null);
        holdView.setOvalRectF(null);
        faceBorderView.setVisibility(VISIBLE);

        for (SectorProgressView sectorView : sectorViews) {
            sectorView.setVisibility(INVISIBLE);
            sectorView.setOvalRectF(null);
        }

        targetSectorView.setOvalRectF(null);
        targetSectorView.setVisibility(View.INVISIBLE);
        processingStage = ProcessingStage.eFL_ProcessingStage_Normal;
        invalidate();
    }

    private void initViews() {
        ConstraintLayout constraintLayout = new ConstraintLayout(getContext());
        constraintLayout.setLayoutParams(new ConstraintLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        backgroundView = new OvalOverlayView(getContext());
        faceBorderView = new ProgressArcView(getContext());
        targetSectorView = new TargetSectorView(getContext());
        moveHintView = new AnimatedIconView(getContext());
        helperView = new AnimatedProgressView(getContext());
        holdView = new HoldStillOverlayView(getContext());

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        backgroundView.setLayoutParams(layoutParams);
        helperView.setLayoutParams(layoutParams);
        faceBorderView.setLayoutParams(layoutParams);
        targetSectorView.setLayoutParams(layoutParams);
        moveHintView.setLayoutParams(layoutParams);
        holdView.setLayoutParams(layoutParams);

        // The order of adding sets the drawing order: the hold overlay is drawn first and the move
        // hint on top.
        constraintLayout.addView(holdView);
        constraintLayout.addView(helperView);
        constraintLayout.addView(backgroundView);
        constraintLayout.addView(faceBorderView);
        constraintLayout.addView(targetSectorView);
        constraintLayout.addView(moveHintView);

        addView(constraintLayout);
    }

    public final void applyColorScheme(ThemeStyle style) {
        // The target sector's oval uses the normal stroke colour.
        targetSectorView.setTargetSectorColor(style.getColor(ScreenStyleId.CAMERA_SCREEN_SECTOR_TARGET, getResources()));
        targetSectorView.setOvalColor(style.getColor(ScreenStyleId.CAMERA_SCREEN_STROKE_NORMAL, getResources()));

        strokeActiveColor = style.getColor(ScreenStyleId.CAMERA_SCREEN_STROKE_ACTIVE, getResources());
        strokeNormalColor = style.getColor(ScreenStyleId.CAMERA_SCREEN_STROKE_NORMAL, getResources());

        // Both stroke colours are kept so that setFaceHoldStill can pick one by hold state.
        faceBorderView.setBorderColor(faceHoldStill ? strokeActiveColor : strokeNormalColor);

        // Kept so that sectors created later by setNumSectors get the same colour.
        sectorActiveColor = style.getColor(ScreenStyleId.CAMERA_SCREEN_SECTOR_ACTIVE, getResources());

        // Apply color to all created sector views
        for (SectorProgressView sectorView : sectorViews) {
            sectorView.setColor(sectorActiveColor);
        }

        invalidate();
    }

    /**
     * This cannot be turned off, and it takes effect at the next setLightState.
     */
    public final void enableAlternateOverlay() {
        this.alternateOverlay = true;
    }
}
