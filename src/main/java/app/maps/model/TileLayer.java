/*
 * Holds an index and a FaceImage fixed at construction, a list of TileBitmaps that starts empty
 * and only grows, and an error that stays null until package code sets it.
 */
package app.maps.model;

import face.error.MatchFacesException;
import images.FaceImage;

import java.util.ArrayList;
import java.util.List;

public final class TileLayer {
    /**
     * Written by MarkerBuilder.setIcon; null means no error was recorded.
     */
    MatchFacesException tiles;
    final List<TileBitmap> overlay;
    private final int size;
    private final FaceImage projection;

    TileLayer(int imageIndex, FaceImage image) {
        this.size = imageIndex;
        this.projection = image;
        this.overlay = new ArrayList<>();
    }

    public MatchFacesException getTiles() {
        return this.tiles;
    }

    /**
     * Returns the live list, so appends made through MarkerBuilder.addPoint show up in the list a
     * caller already holds.
     */
    public List<TileBitmap> getOverlay() {
        return this.overlay;
    }

    public FaceImage getProjection() {
        return this.projection;
    }

    public int getSize() {
        return this.size;
    }
}
