/*
 * Holds one TileRequest. Each setCircle call replaces it with a new one built from its four
 * arguments and returns this. getCircle returns null before the first call.
 */
package app.maps.model;

import images.FaceImage;

public final class CircleBuilder {
    private TileRequest circle;

    public final TileRequest getCircle() {
        return circle;
    }

    public final CircleBuilder setCircle(int imageIndex, FaceImage image, Integer faceIndex, TileBitmap face) {
        this.circle = new TileRequest(imageIndex, image, faceIndex, face);
        return this;
    }
}
