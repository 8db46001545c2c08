/*
 * Holds the values given at construction. It also holds a Bitmap that package code such as
 * BitmapBuilder.setImage attaches later. The getters return stored objects as they are, including
 * the landmark list and both Rects.
 */
package app.maps.model;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public final class TileBitmap {
    private final List points;
    private final int size;
    private final Rect bounds;
    private final Rect clipBounds;
    private final Double density;
    /**
     * Not final and package-visible. It stays null until setImage runs, so getBitmap can return
     * null.
     */
    Bitmap bitmap;

    TileBitmap(int faceIndex, Double rotationAngle, ArrayList landmarks, Rect roi, Rect originalRect) {
        // Constructor arguments map onto fields under other names: faceIndex to size,
        // rotationAngle to density, landmarks to points, roi to bounds, originalRect to
        // clipBounds.
        this.size = faceIndex;
        this.density = rotationAngle;
        // The landmark list is kept without copying.
        this.points = landmarks;
        this.bounds = roi;
        this.clipBounds = originalRect;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getSize() {
        return size;
    }

    public Rect getBounds() {
        return bounds;
    }

    public List getPoints() {
        return points;
    }

    public Rect getClipBounds() {
        return clipBounds;
    }

    public Double getDensity() {
        return density;
    }
}
