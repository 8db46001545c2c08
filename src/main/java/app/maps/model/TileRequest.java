/*
 * Immutable holder for a FaceImage, an int index and a TileBitmap, plus a boxed Integer that may
 * be null. getZoom returns it unchanged, so callers must handle null themselves.
 */
package app.maps.model;

import images.FaceImage;

public final class TileRequest {
    private final FaceImage bounds;
    private final Integer zoom;
    private final int tileSize;
    private final TileBitmap tileSource;

    TileRequest(int imageIndex, FaceImage image, Integer faceIndex, TileBitmap face) {
        this.tileSize = imageIndex;
        this.bounds = image;
        this.zoom = faceIndex;
        this.tileSource = face;
    }

    public TileBitmap getTileSource() {
        return tileSource;
    }

    public Integer getZoom() {
        return zoom;
    }

    public int getTileSize() {
        return tileSize;
    }

    public FaceImage getBounds() {
        return bounds;
    }
}
