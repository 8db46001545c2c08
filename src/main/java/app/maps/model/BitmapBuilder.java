/*
 * Builds a TileBitmap. setBitmap creates a fresh one from its five values and returns this for
 * chaining, and setImage then attaches a Bitmap to it.
 */
package app.maps.model;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.ArrayList;

public final class BitmapBuilder {
    private TileBitmap bitmap;

    public final TileBitmap getBitmap() {
        return bitmap;
    }

    public final BitmapBuilder setBitmap(int faceIndex, Double rotationAngle, ArrayList landmarks, Rect roi, Rect originalRect) {
        this.bitmap = new TileBitmap(faceIndex, rotationAngle, landmarks, roi, originalRect);
        return this;
    }

    /**
     * Call setImage only after setBitmap: before that, bitmap is null and this throws
     * NullPointerException. A later setBitmap call discards the attached image.
     */
    public final void setImage(Bitmap image) {
        bitmap.bitmap = image;
    }
}
