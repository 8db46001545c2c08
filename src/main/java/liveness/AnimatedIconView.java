/*
 * Supplies the three drawables DrawableOverlayView needs: an animated vector icon and static and
 * final icons, each loaded by resource id. It starts the animation when asked. The superclass
 * constructor calls the three create methods; getContext() is already usable at that point because
 * the View constructor has run.
 */
package liveness;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import compat.DrawableLoader;
import app.camera.DrawableIds;

public final class AnimatedIconView extends DrawableOverlayView {
    public AnimatedIconView(Context context) {
        super(context);
    }

    @Override
    public final AnimatedVectorDrawableCompat createAnimatedDrawable(Context context) {
        return AnimatedVectorDrawableCompat.create(context, DrawableIds.animatedIcon);
    }

    @Override
    public final Drawable createStaticDrawable() {
        return DrawableLoader.getDrawable(getContext(), DrawableIds.staticIcon);
    }

    @Override
    public final Drawable createFinalDrawable() {
        return DrawableLoader.getDrawable(getContext(), DrawableIds.finalIcon);
    }

    @Override
    public final void startAnimation() {
        if (animatedDrawable == null) {
            return;
        }
        animatedDrawable.start();
    }

    /**
     * Restarting calls start() exactly as startAnimation does. Both return quietly when the
     * animated drawable could not be created.
     */
    @Override
    public final void restartAnimation() {
        if (animatedDrawable == null) {
            return;
        }
        animatedDrawable.start();
    }
}
