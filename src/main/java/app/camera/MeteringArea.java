/*
 * Holds a rectangle and its weight as passed in; the fields are final, but the Rect itself can
 * still be changed.
 */
package app.camera;

import android.graphics.Rect;

/**
 * A focus or metering rectangle in sensor coordinates from -1000 to 1000 on both axes, with a
 * weight from 0 to 1000.
 */
public final class MeteringArea {
    public final Rect rect;
    public final int weight;

    public MeteringArea(Rect rect, int weight) {
        this.rect = rect;
        this.weight = weight;
    }
}
