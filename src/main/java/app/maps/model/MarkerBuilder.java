/*
 * Wraps one TileLayer created at construction. setIcon sets its error, and addPoint appends
 * TileBitmaps to its list. The getter returns that same layer, so later changes show up in it.
 */
package app.maps.model;

import app.face.ImageProcessingError;
import face.error.CodedFaceException;
import face.error.MatchFacesException;
import images.FaceImage;

public final class MarkerBuilder {
    private final TileLayer marker;

    public MarkerBuilder(int imageIndex, FaceImage image) {
        this.marker = new TileLayer(imageIndex, image);
    }

    public final TileLayer getMarker() {
        return marker;
    }

    public final void setIcon(ImageProcessingError errorType, String message) {
        // Each call replaces any earlier error. The message becomes a CodedFaceException paired
        // with errorType.
        this.marker.tiles = new MatchFacesException(errorType, new CodedFaceException(message));
    }

    public final void addPoint(TileBitmap face) {
        // Appends in call order; duplicates and null are kept.
        marker.overlay.add(face);
    }
}
