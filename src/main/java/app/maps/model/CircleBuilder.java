package app.maps.model;

import images.FaceImage;

public final class CircleBuilder {
    private TileRequest circle;

    public final TileRequest getCircle() {
        return circle;
    }

    /**
     * Each call replaces the previous TileRequest and returns this for chaining.
     */
    public final CircleBuilder setCircle(int tileSize, FaceImage radius, Integer rate, TileBitmap strides) {
        this.circle = new TileRequest(tileSize, radius, rate, strides);
        return this;
    }
}
