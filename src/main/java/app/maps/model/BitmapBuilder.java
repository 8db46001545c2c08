package app.maps.model;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.ArrayList;

public final class BitmapBuilder {
    private TileBitmap bitmap;

    public final TileBitmap getBitmap() {
        return bitmap;
    }

    public final BitmapBuilder setBitmap(int size, Double density, ArrayList points, Rect bounds, Rect clipBounds) {
        this.bitmap = new TileBitmap(size, density, points, bounds, clipBounds);
        return this;
    }

    /**
     * setBitmap must run first; otherwise there is no TileBitmap and this throws
     * NullPointerException.
     */
    public final void setImage(Bitmap image) {
        bitmap.bitmap = image;
    }
}
