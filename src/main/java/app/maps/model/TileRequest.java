package app.maps.model;

import images.FaceImage;

/**
 * Values are fixed at construction; zoom is an Integer and can be null, but tileSize cannot.
 */
public final class TileRequest {
    private final FaceImage bounds;
    private final Integer zoom;
    private final int tileSize;
    private final TileBitmap tileSource;

    TileRequest(int tileSize, FaceImage radius, Integer rate, TileBitmap strides) {
        this.tileSize = tileSize;
        this.bounds = radius;
        this.zoom = rate;
        this.tileSource = strides;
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
