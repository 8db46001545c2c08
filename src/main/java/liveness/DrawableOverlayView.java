/*
 * Abstract overlay that draws one of three subclass-supplied drawables over the sector view. The
 * animated one goes in the active bounds, otherwise the static one goes in the ring bounds. Once
 * fallbackMode is set, the final drawable replaces the animation. The constructor builds all three
 * drawables through abstract factory methods. setActive records the bounds that onDraw uses and
 * starts or stops the animation. Exceptions in creation, activation and drawing are logged; the
 * first two set fallbackMode, which nothing here clears.
 */
package liveness;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.ralnevio.facesdk.FaceSdk;

public abstract class DrawableOverlayView extends SectorView {
	public final AnimatedVectorDrawableCompat animatedDrawable;
	public final Drawable finalDrawable;
	public final Drawable staticDrawable;
	public RectF bounds;
	/**
	 * When true, setActive no longer touches the animation and onDraw draws the final or static
	 * drawable instead of the animated one.
	 */
	public boolean fallbackMode = false;

	public DrawableOverlayView(Context context) {
		super(context);

		// Drawables created before a failure are kept.
		Drawable createdStatic = null;
		AnimatedVectorDrawableCompat createdAnimated = null;
		Drawable createdFinal = null;
		// Runs in creation order static, animated, final. If the animated step throws, the final
		// drawable also stays null, so fallback can only show the static one. The factories run
		// inside this constructor, before any subclass field initializers.
		try {
			createdStatic = createStaticDrawable();
			createdAnimated = createAnimatedDrawable(context);
			createdFinal = createFinalDrawable();
		} catch (Exception ex) {
			FaceSdk.getInstance().logger.error(ex);
			fallbackMode = true;
		}
		// The final fields are assigned once, after the try, so each gets exactly one assignment
		// whether or not creation failed.
		staticDrawable = createdStatic;
		animatedDrawable = createdAnimated;
		finalDrawable = createdFinal;
	}

	/**
	 * Left empty because this view paints with drawables, not a Paint.
	 */
	@Override
	public final void setupPaint() { }

	public abstract AnimatedVectorDrawableCompat createAnimatedDrawable(Context context);
	public abstract Drawable createStaticDrawable();
	public abstract Drawable createFinalDrawable();
	public abstract void startAnimation();
	public abstract void restartAnimation();

	public void setActive(boolean isActive, RectF drawableBounds) {
		// Bounds are cleared on deactivation even in fallback mode, which sends onDraw to the
		// static drawable in the ring bounds.
		bounds = isActive ? drawableBounds : null;
		if (animatedDrawable == null || fallbackMode) return;

		try {
			if (!isActive) {
				animatedDrawable.stop();
				animatedDrawable.clearAnimationCallbacks();
			} else {
				// A new callback is registered on every activation; deactivation clears all of
				// them at once.
				animatedDrawable.registerAnimationCallback(new OverlayAnimationCallback(this));
				restartAnimation();
			}
		} catch (Exception ex) {
			FaceSdk.getInstance().logger.error(ex);
			fallbackMode = true;
		}
	}

	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		try {
			// Every fallback path returns, so the animated drawing below is skipped. Only if this
			// block throws does control fall through to the second block.
			if (fallbackMode) {
				if (bounds != null && finalDrawable != null) {
					// The float bounds are cast to int, which drops any fractional pixels.
					finalDrawable.setBounds((int) bounds.left, (int) bounds.top,
							(int) bounds.right, (int) bounds.bottom);
					finalDrawable.draw(canvas);
					return;
				} else if (ringBounds != null && staticDrawable != null) {
					staticDrawable.setBounds((int) ringBounds.left, (int) ringBounds.top,
							(int) ringBounds.right, (int) ringBounds.bottom);
					staticDrawable.draw(canvas);
					return;
				} else return;
			}
		} catch (Exception ex) {
			FaceSdk.getInstance().logger.error(ex);
		}

		try {
			if (bounds != null && animatedDrawable != null) {
				animatedDrawable.setBounds((int) bounds.left, (int) bounds.top,
						(int) bounds.right, (int) bounds.bottom);
				animatedDrawable.draw(canvas);
				// Invalidating from onDraw schedules the next frame, so the animation keeps
				// redrawing while bounds are set.
				invalidate();
			} else if (ringBounds != null && staticDrawable != null) {
				staticDrawable.setBounds((int) ringBounds.left, (int) ringBounds.top,
						(int) ringBounds.right, (int) ringBounds.bottom);
				staticDrawable.draw(canvas);
			}
		} catch (Exception ex) {
			FaceSdk.getInstance().logger.error(ex);
		}
	}

}
